/*
 * Keeps the bytes that follow a debug report's code and exposes them as a map with one unsigned
 * entry per byte, keyed DATA_0, DATA_1 and so on.
 */
package io.cytenix.core.dongle.protocol.common.message.report;

import io.cytenix.core.dongle.protocol.report.TelemetryReport;

import java.util.HashMap;
import java.util.Map;

/**
 * Debug data report (0x25): the bytes after the code, reported one entry per byte, unsigned.
 */
public final class DataReport extends TelemetryReport {

    private final byte[] data;

    public DataReport(byte[] data) {
        this.data = data;
    }

    public static DataReport parse(byte[] packet) {
        // The first byte is dropped, so a packet of n bytes gives n - 1 data bytes. An empty
        // packet makes the size -1 and throws NegativeArraySizeException.
        byte[] data = new byte[packet.length - 1];
        System.arraycopy(packet, 1, data, 0, data.length);
        return new DataReport(data);
    }

    @Override
    public String getTypeName() {
        return "DEBUG_DATA";
    }

    @Override
    public Map<String, Number> toMap() {
        Map<String, Number> map = new HashMap<>(data.length);
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF turns a signed byte such as -1 into 255.
            map.put("DATA_" + i, data[i] & 0xFF);
        }
        return map;
    }
}
