/*
 * Trigger report parsed from a packet: byte 1 is the trigger type and byte 2 the count, read as
 * unsigned. Only the count appears in toMap, under NUMBER_TRIGGER. With no equals override, two
 * reports with the same values are equal only if they are the same object.
 */
package io.cytenix.core.dongle.protocol.report;

import io.cytenix.core.bytes.ByteUtils;

import java.util.HashMap;
import java.util.Map;

public class TriggerReport extends TelemetryReport {

    /**
     * Stored but not exposed by any getter or by toMap.
     */
    private byte triggerType;

    private int triggerCount;

    public TriggerReport(byte triggerType, int triggerCount) {
        this.triggerType = triggerType;
        this.triggerCount = triggerCount;
    }

    public static TriggerReport create(byte triggerType, int triggerCount) {
        return new TriggerReport(
                triggerType,
                triggerCount
        );
    }

    /**
     * Needs at least three bytes; byte 0 is not read.
     */
    public static TriggerReport parse(byte[] packet) {
        byte triggerType = packet[1];
        int triggerCount = ByteUtils.toUnsignedShort(packet[2]);
        return TriggerReport.create(
                triggerType,
                triggerCount
        );
    }

    @Override
    public String getTypeName() {
        return "TEST_TRIGGER";
    }

    public int getTriggerCount() {
        return triggerCount;
    }

    @Override
    public Map<String, Number> toMap() {
        Map<String,Number> data = new HashMap<>(1);
        data.put("NUMBER_TRIGGER", this.getTriggerCount());
        return data;
    }

}
