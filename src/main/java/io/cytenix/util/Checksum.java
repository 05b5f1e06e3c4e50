package io.cytenix.util;

import java.util.zip.CRC32;

/**
 * CRC-32 of firmware images, as sent in the UPGRADE_FIRMWARE frame and checked against the bundled
 * assets. Feed the bytes with update, then read the 32 bits as an int.
 */
public final class Checksum {
    private final CRC32 crc = new CRC32();

    public void update(byte[] buffer, int length) {
        crc.update(buffer, 0, length);
    }

    public int getValue() {
        return (int) crc.getValue();
    }
}
