package me.elb.setsumeisho.networking;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Reader for binary packet payloads in {@link PacketByteBuf}'s layout (big-endian byte order,
 * VarInt-prefixed UTF-8 strings). Reading past the end of a payload that is too short throws.
 */
public class PacketByteBufReader {

    private final ByteBuffer buf;

    public PacketByteBufReader(byte[] data) {
        this.buf = ByteBuffer.wrap(data);
    }

    public boolean readBoolean() {
        return buf.get() != 0;
    }

    public int readInt() {
        return buf.getInt();
    }

    public float readFloat() {
        return buf.getFloat();
    }

    public UUID readUUID() {
        return new UUID(buf.getLong(), buf.getLong());
    }

    /** At most five bytes, seven bits each, low bits first. */
    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = buf.get();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalArgumentException("VarInt too long");
    }

    public String readUtf() {
        byte[] bytes = new byte[readVarInt()];
        buf.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
