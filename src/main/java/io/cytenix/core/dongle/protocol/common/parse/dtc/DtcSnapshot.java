/*
 * Holds, for one status frame, which optional values the flag byte announced and the values
 * decoded so far. The announced flags are fixed at construction and drive DtcParser's buildStack.
 * decodeNext then fills each matching value through its setter. Values are boxed and start null,
 * so a value whose flag was off stays null when DtcParser passes it to DeviceStatusFrame.create.
 */
package io.cytenix.core.dongle.protocol.common.parse.dtc;

class DtcSnapshot {
    private final boolean milActive;
    private final boolean e21Active;
    private final boolean e30Active;
    private final boolean e31Active;
    private final boolean e4dActive;
    private final boolean e4eActive;
    /**
     * Boxed so that an unannounced MIL status is null rather than false.
     */
    private Boolean milStatus;
    /**
     * Each value holds the number read from one or two frame bytes, and stays null until read.
     */
    private Integer e21Value;
    private Integer e30Value;
    private Integer e31Value;
    private Integer e4dValue;
    private Integer e4eValue;

    /**
     * The argument order matches flag bits 7 down to 2, as DtcParser passes them.
     */
    DtcSnapshot(boolean milActive, boolean e21Active, boolean e30Active, boolean e31Active, boolean e4dActive, boolean e4eActive) {
        this.milActive = milActive;
        this.e21Active = e21Active;
        this.e30Active = e30Active;
        this.e31Active = e31Active;
        this.e4dActive = e4dActive;
        this.e4eActive = e4eActive;
        this.milStatus = null;
        this.e21Value = null;
        this.e30Value = null;
        this.e31Value = null;
        this.e4dValue = null;
        this.e4eValue = null;
    }

    boolean getMilActive() {
        return this.milActive;
    }

    boolean getE21Active() {
        return this.e21Active;
    }

    boolean getE30Active() {
        return this.e30Active;
    }

    boolean getE31Active() {
        return this.e31Active;
    }

    boolean getE4dActive() {
        return this.e4dActive;
    }

    boolean getE4eActive() {
        return this.e4eActive;
    }

    Boolean getMilStatus() {
        return this.milStatus;
    }

    void setMilStatus(Boolean value) {
        this.milStatus = value;
    }

    Integer getE21Value() {
        return this.e21Value;
    }

    void setE21Value(Integer value) {
        this.e21Value = value;
    }

    Integer getE30Value() {
        return this.e30Value;
    }

    void setE30Value(Integer value) {
        this.e30Value = value;
    }

    Integer getE31Value() {
        return this.e31Value;
    }

    void setE31Value(Integer value) {
        this.e31Value = value;
    }

    Integer getE4dValue() {
        return this.e4dValue;
    }

    void setE4dValue(Integer value) {
        this.e4dValue = value;
    }

    Integer getE4eValue() {
        return this.e4eValue;
    }

    void setE4eValue(Integer value) {
        this.e4eValue = value;
    }
}
