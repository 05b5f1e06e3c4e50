/*
 * Status report decoded from a raw packet into a header, a signal level, two state values and
 * three error counters. parse reads fixed offsets and passes the values to create. toMap exposes
 * everything except the header under fixed keys. equals and hashCode include the header, so two
 * reports with identical maps can still differ.
 */
package io.cytenix.core.dongle.protocol.report;

import io.cytenix.core.bytes.ByteUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class StatusReport extends TelemetryReport {

    /**
     * Kept for equality only; neither a getter nor toMap exposes it.
     */
    private byte header;

    /**
     * Stored as a signed byte, so a raw 0xC8 reads back as -56.
     */
    private byte signalLevel;

    private short registrationState;

    private short sendDataState;

    private int inputError;

    private int dnsError;

    private int serverError;

    public StatusReport(byte header, byte signalLevel, short registrationState, short sendDataState, int inputError, int dnsError, int serverError) {
        this.header = header;
        this.signalLevel = signalLevel;
        this.registrationState = registrationState;
        this.sendDataState = sendDataState;
        this.inputError = inputError;
        this.dnsError = dnsError;
        this.serverError = serverError;
    }

    public static StatusReport create(byte header, byte signalLevel, short registrationState, short sendDataState, int inputError, int dnsError, int serverError) {
        return new StatusReport(
                header,
                signalLevel,
                registrationState,
                sendDataState,
                inputError,
                dnsError,
                serverError
        );
    }

    /**
     * Byte 0 is not read. Bytes 1 to 4 are read directly, and the three counters start at offsets
     * 5, 7 and 9. An array shorter than five bytes throws ArrayIndexOutOfBoundsException before
     * any counter is read.
     */
    public static StatusReport parse(byte[] packet) {
        byte header = packet[1];

        byte signalLevel = packet[2];
        // The unsigned result is narrowed to a short to fit the field type.
        short regState = (short) ByteUtils.toUnsignedShort(packet[3]);
        short sendDataRegistrationState = (short) ByteUtils.toUnsignedShort(packet[4]);
        int inputErrors = ByteUtils.readUnsignedShort(packet, 5);
        int dnsErrors = ByteUtils.readUnsignedShort(packet, 7);
        int serverErrors = ByteUtils.readUnsignedShort(packet, 9);

        return StatusReport.create(
            header,
            signalLevel,
            regState,
            sendDataRegistrationState,
            inputErrors,
            dnsErrors,
            serverErrors
         );
    }

    public byte getSignalLevel() {
        return signalLevel;
    }

    public short getRegistrationState() {
        return registrationState;
    }

    public short getSendDataState() {
        return sendDataState;
    }

    public int getInputError() {
        return inputError;
    }

    public int getDnsError() {
        return dnsError;
    }

    public int getServerError() {
        return serverError;
    }

    @Override
    public String getTypeName() {
        return "";
    }

    @Override
    public Map<String, Number> toMap() {
        // Capacity 6 with the default 0.75 load factor rounds up to 8 buckets, which holds all six
        // entries without resizing.
        Map<String,Number> data = new HashMap<>(6);
        // Values are boxed by their field types: Byte here, Short for the two states and Integer
        // for the counters. Readers should use Number accessors rather than cast to one type.
        data.put("SIGNAL_LEVEL", this.getSignalLevel());
        data.put("REGISTRATION_STATE", this.getRegistrationState());
        data.put("SEND_DATA_STATE", this.getSendDataState());
        data.put("INPUT_ERROR", this.getInputError());
        data.put("DNS_ERROR", this.getDnsError());
        data.put("SERVER_ERROR", this.getServerError());
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StatusReport that = (StatusReport) o;
        // Compares all seven fields, including the header that toMap leaves out.
        return header == that.header && signalLevel == that.signalLevel && registrationState == that.registrationState && sendDataState == that.sendDataState && inputError == that.inputError && dnsError == that.dnsError && serverError == that.serverError;
    }

    @Override
    public int hashCode() {
        return Objects.hash(header, signalLevel, registrationState, sendDataState, inputError, dnsError, serverError);
    }
}
