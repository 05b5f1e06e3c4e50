/*
 * Static helpers that read big-endian shorts and ints from a byte array at an offset, encode an
 * int as four big-endian bytes, and render a byte array as uppercase hex, two characters per byte.
 */
package io.cytenix.core.bytes;

import java.nio.ByteBuffer;

/**
 * Utility methods for reading numbers from bytes and encoding them.
 */
public final class ByteUtils {

    public static int readUnsignedShort(byte[] value, int offset) {
        // ByteBuffer reads big-endian, and the mask drops the sign extension, so bytes FF FE give
        // 65534 rather than -2.
        return ByteBuffer.wrap(value, offset, 2).getShort() & 0xFFFF;
    }

    public static short readShort(byte[] value, int offset) {
        return ByteBuffer.wrap(value, offset, 2).getShort();
    }

    public static int readInt(byte[] value, int offset) {
        return ByteBuffer.wrap(value, offset, 4).getInt();
    }

    public static byte[] intToBytes(int n) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        byteBuffer.putInt(n);
        return byteBuffer.array();
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length);
        for (byte value : bytes) {
            sb.append(String.format("%02X", value));
        }
        return sb.toString();
    }

    public static short toUnsignedShort(byte value) {
        // Masking keeps the low eight bits without sign extension, so byte -1 becomes 255.
        return (short) (value & 0xFF);
    }

}
