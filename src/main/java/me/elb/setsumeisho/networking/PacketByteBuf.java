/*
 * Accumulates fields into an in-memory byte stream. Every write method returns the same buffer so
 * calls can be chained, and `toBytes` copies out everything written so far.
 */
package me.elb.setsumeisho.networking;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Writer for building binary packet payloads (big-endian byte order,
 * VarInt-prefixed UTF-8 strings).
 */
public class PacketByteBuf {

    private final ByteArrayOutputStream baos = new ByteArrayOutputStream();

    public PacketByteBuf writeBoolean(boolean value) {
        baos.write(value ? 1 : 0);
        return this;
    }

    public PacketByteBuf writeFloat(float value) {
        // Raw bits keep the exact float, including NaN payloads, as four big-endian bytes.
        return writeInt(Float.floatToRawIntBits(value));
    }

    public PacketByteBuf writeInt(int value) {
        baos.write((value >>> 24) & 0xFF);
        baos.write((value >>> 16) & 0xFF);
        baos.write((value >>> 8) & 0xFF);
        baos.write(value & 0xFF);
        return this;
    }

    public PacketByteBuf writeLong(long value) {
        // The high 32 bits are written first, then the low 32 bits.
        writeInt((int) (value >>> 32));
        writeInt((int) value);
        return this;
    }

    public PacketByteBuf writeVarInt(int value) {
        // Seven bits are written per byte, low group first, with the top bit marking that more
        // bytes follow. The unsigned shift makes negative values end: -1 becomes FF FF FF FF 0F.
        while ((value & ~0x7F) != 0) {
            baos.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        baos.write(value);
        return this;
    }

    public PacketByteBuf writeUtf(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // The prefix counts UTF-8 bytes, not characters. For example, "é" gets a prefix of 2.
        writeVarInt(bytes.length);
        baos.write(bytes, 0, bytes.length);
        return this;
    }

    public PacketByteBuf writeUUID(UUID uuid) {
        // A UUID takes 16 bytes, most significant half first.
        writeLong(uuid.getMostSignificantBits());
        writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public PacketByteBuf writeBytes(byte[] data) {
        // No length is written here; callers such as `sendBackgroundTexture` add their own prefix.
        baos.write(data, 0, data.length);
        return this;
    }

    public byte[] toBytes() {
        return baos.toByteArray();
    }
}
