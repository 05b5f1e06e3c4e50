/*
 * Value object for one status frame: a sequence number, a flag word, a nullable ready state and
 * five nullable numeric codes. Frames come only from the static create factory because the
 * constructor is private. No member writes a field after construction. Only sequence, flags and
 * ready have getters. The five codes are reached solely through equals and hashCode, which compare
 * all eight fields.
 */
package io.cytenix.core.dongle.protocol;

import java.util.Objects;

public final class DeviceStatusFrame {

    private int sequence;

    private int flags;

    /**
     * Boxed so a frame can carry no ready value; Objects.equals treats two null values as equal.
     */
    private Boolean ready;

    private Integer primaryCode;

    private Integer secondaryCode;

    private Integer tertiaryCode;

    private Integer quaternaryCode;

    private Integer quinaryCode;

    /**
     * Private, so create is the only way to build a frame.
     */
    private DeviceStatusFrame(
        int sequence,
        int flags,
        Boolean ready,
        Integer primaryCode,
        Integer secondaryCode,
        Integer tertiaryCode,
        Integer quaternaryCode,
        Integer quinaryCode
    ) {
        this.sequence = sequence;
        this.flags = flags;
        this.ready = ready;
        this.primaryCode = primaryCode;
        this.secondaryCode = secondaryCode;
        this.tertiaryCode = tertiaryCode;
        this.quaternaryCode = quaternaryCode;
        this.quinaryCode = quinaryCode;
    }

    /**
     * Arguments map to the fields by position: primary through quinary become the five code fields
     * in that order. Swapping two codes therefore yields a frame that is not equal to the first.
     */
    public static DeviceStatusFrame create(
        int sequence,
        int flags,
        Boolean ready,
        Integer primary,
        Integer secondary,
        Integer tertiary,
        Integer quaternary,
        Integer quinary
    ) {
        return new DeviceStatusFrame(
            sequence,
            flags,
            ready,
            primary,
            secondary,
            tertiary,
            quaternary,
            quinary
        );
    }

    public int getSequence() {
        return sequence;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceStatusFrame that = (DeviceStatusFrame) o;
        // Frames are equal only if all eight fields match; a null code equals only another null
        // code.
        return sequence == that.sequence && flags == that.flags && Objects.equals(ready, that.ready) && Objects.equals(primaryCode, that.primaryCode) && Objects.equals(secondaryCode, that.secondaryCode) && Objects.equals(tertiaryCode, that.tertiaryCode) && Objects.equals(quaternaryCode, that.quaternaryCode) && Objects.equals(quinaryCode, that.quinaryCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sequence, flags, ready, primaryCode, secondaryCode, tertiaryCode, quaternaryCode, quinaryCode);
    }

    public int getFlags() {
        return flags;
    }

    /**
     * Returns null when the frame was created without a ready value.
     */
    public Boolean getReady() {
        return ready;
    }
}
