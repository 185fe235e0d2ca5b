/*
 * Encodes each packet record with its CODEC into a class_2540 buffer, decodes a copy of the bytes
 * and compares the result, while roundTrip also insists that no bytes are left over. Two further
 * tests feed hand-built bytes to decoders that must refuse a count or a length before reading past
 * the data, and one pins the exact byte layout of the minimize sync.
 */
package me.elb.setsumeisho.networking.packets;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_9139;

import org.junit.jupiter.api.Test;

class PacketCodecTest {

    /**
     * Decoding from a new buffer built from toByteArray means only the written bytes are seen, so
     * a codec that reads fewer bytes than it writes fails the readableBytes check.
     */
    private static <T> T roundTrip(class_9139<class_2540, T> codec, T packet) {
        class_2540 out = new class_2540();
        codec.encode(out, packet);
        class_2540 in = new class_2540(out.toByteArray());
        T decoded = codec.decode(in);
        assertEquals(0, in.readableBytes(), "every byte written is read back");
        return decoded;
    }

    @Test
    void everyPacketComesBackAsItWasSent() {
        assertEquals(new MinimizeSyncS2CPacket(true, 0.57f, 0.395f, 0.36f, 0.356f),
                roundTrip(MinimizeSyncS2CPacket.CODEC, new MinimizeSyncS2CPacket(true, 0.57f, 0.395f, 0.36f, 0.356f)));
        // The title mixes an accented letter and an emoji, so the string codec must carry
        // multi-byte UTF-8.
        assertEquals("[{\"lang\":\"es\",\"title\":\"Título ✅\"}]",
                roundTrip(OpenInstructionScreenPacket.CODEC, new OpenInstructionScreenPacket("[{\"lang\":\"es\",\"title\":\"Título ✅\"}]")).jsonContent());
        assertEquals(new PretranslatedCachePacket("default", "{\"lang\":\"fr\"}"),
                roundTrip(PretranslatedCachePacket.CODEC, new PretranslatedCachePacket("default", "{\"lang\":\"fr\"}")));
        assertEquals(new ClientLanguageC2SPacket("fr"), roundTrip(ClientLanguageC2SPacket.CODEC, new ClientLanguageC2SPacket("fr")));
        assertEquals(new CloseInstructionPacket(), roundTrip(CloseInstructionPacket.CODEC, new CloseInstructionPacket()));
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // byte[] has identity equals, so the bytes are compared with assertArrayEquals rather than
        // through the record.
        assertArrayEquals(png, roundTrip(BackgroundTexturePacket.CODEC, new BackgroundTexturePacket(png)).imageBytes());

        List<UUID> targets = List.of(UUID.randomUUID(), UUID.randomUUID());
        TriggerMinimizeCommandC2SPacket trigger = roundTrip(TriggerMinimizeCommandC2SPacket.CODEC,
                new TriggerMinimizeCommandC2SPacket(true, targets, new float[]{0.1f, 0.2f}, new float[]{0.3f, 0.4f}));
        assertEquals(targets, trigger.targetPlayers());
        // The float arrays are compared element by element for the same reason: a record's equals
        // compares array components by reference.
        assertArrayEquals(new float[]{0.1f, 0.2f, 0.3f, 0.4f},
                new float[]{trigger.minimizePosition()[0], trigger.minimizePosition()[1], trigger.minimizeScale()[0], trigger.minimizeScale()[1]});
    }

    @Test
    void minimizeSyncIsBigEndianAsThePluginWritesIt() {
        class_2540 out = new class_2540();
        MinimizeSyncS2CPacket.CODEC.encode(out, new MinimizeSyncS2CPacket(true, 1f, 0f, 0f, 0f));
        // 1 for true, then 1f as big-endian IEEE 754, 0x3F800000, then three zero floats: 1 + 4 ×
        // 4 = 17 bytes, the size PaperHostIT counts for each sync.
        assertArrayEquals(new byte[]{1, 0x3F, (byte) 0x80, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, out.toByteArray());
    }

    @Test
    void triggerMinimizeRefusesACountLargerThanTheBytesLeft() {
        class_2540 out = new class_2540();
        // After the value 3 come only one UUID and four floats, too few bytes for three targets,
        // so decode must throw IllegalArgumentException instead of reading on.
        out.method_52964(true).method_53002(3).method_10797(UUID.randomUUID());
        out.method_52941(0f).method_52941(0f).method_52941(0f).method_52941(0f);
        class_2540 in = new class_2540(out.toByteArray());
        assertThrows(IllegalArgumentException.class, () -> TriggerMinimizeCommandC2SPacket.CODEC.decode(in));
    }

    @Test
    void backgroundLengthOverTheLimitIsRefusedBeforeReading() {
        class_2540 out = new class_2540();
        // Only a length one above MAX_SIZE is written, with no data after it, so the refusal has
        // to come from the length alone.
        out.method_10804(BackgroundTexturePacket.MAX_SIZE + 1);
        assertThrows(IllegalArgumentException.class, () -> BackgroundTexturePacket.CODEC.decode(new class_2540(out.toByteArray())));
    }
}
