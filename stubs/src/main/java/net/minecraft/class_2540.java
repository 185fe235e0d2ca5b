// Stand-in for Minecraft's packet buffer: big-endian numbers, VarInt lengths, UTF-8 strings and UUIDs as two longs.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class class_2540 {
    private static final int DEFAULT_MAX_STRING = 32767;

    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    public class_2540() {
        this.data = new byte[64];
    }

    public class_2540(byte[] bytes) {
        this.data = bytes.clone();
        this.writerIndex = bytes.length;
    }

    public byte[] toByteArray() {
        return Arrays.copyOfRange(data, readerIndex, writerIndex);
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    private void ensureReadable(int count) {
        if (count > readableBytes()) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + count
                    + ") exceeds writerIndex(" + writerIndex + ")");
        }
    }

    private void put(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writerIndex++] = (byte) b;
    }

    private int get() {
        ensureReadable(1);
        return data[readerIndex++] & 0xFF;
    }

    public boolean readBoolean() {
        return get() != 0;
    }

    public int readInt() {
        ensureReadable(4);
        return (get() << 24) | (get() << 16) | (get() << 8) | get();
    }

    public long readLong() {
        return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL);
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public class_2540 method_52964(boolean value) {
        put(value ? 1 : 0);
        return this;
    }

    public class_2540 method_53002(int value) {
        put(value >>> 24);
        put(value >>> 16);
        put(value >>> 8);
        put(value);
        return this;
    }

    public class_2540 writeLong(long value) {
        method_53002((int) (value >>> 32));
        return method_53002((int) value);
    }

    public class_2540 method_52941(float value) {
        return method_53002(Float.floatToIntBits(value));
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalArgumentException("VarInt too big");
            int b = get();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            put((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        put(value);
        return this;
    }

    public class_2540 method_52979(byte[] target) {
        ensureReadable(target.length);
        System.arraycopy(data, readerIndex, target, 0, target.length);
        readerIndex += target.length;
        return this;
    }

    public class_2540 method_52983(byte[] bytes) {
        for (byte b : bytes) put(b);
        return this;
    }

    public String method_19772() {
        return method_10800(DEFAULT_MAX_STRING);
    }

    public String method_10800(int maxLength) {
        int byteLength = method_10816();
        if (byteLength > maxLength * 3) {
            // For these string checks the game throws netty's DecoderException, not
            // IllegalArgumentException. It also reports a length beyond the readable bytes with
            // its own message rather than an IndexOutOfBoundsException.
            throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed ("
                    + byteLength + " > " + maxLength * 3 + ")");
        }
        if (byteLength < 0) throw new IllegalArgumentException("The received encoded string buffer length is less than zero");
        byte[] bytes = new byte[byteLength];
        method_52979(bytes);
        String value = new String(bytes, StandardCharsets.UTF_8);
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("The received string length is longer than maximum allowed ("
                    + value.length() + " > " + maxLength + ")");
        }
        return value;
    }

    public class_2540 method_10814(String value) {
        return method_10788(value, DEFAULT_MAX_STRING);
    }

    public class_2540 method_10788(String value, int maxLength) {
        if (value.length() > maxLength) {
            // The game throws netty's EncoderException here instead.
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        return method_52983(bytes);
    }

    public UUID method_10790() {
        return new UUID(readLong(), readLong());
    }

    public class_2540 method_10797(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        return writeLong(uuid.getLeastSignificantBits());
    }
}
