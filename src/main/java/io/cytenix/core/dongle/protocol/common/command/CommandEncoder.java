/*
 * Builds dongle command frames as byte arrays whose first byte is the command code from
 * commandCode, followed by a payload specific to the command. The methods keep no state between
 * calls. Variable payloads are checked before copying: firmware data and tokens are capped at 19
 * bytes, and user ids must fit in an int. The upgrade header carries the image length and checksum
 * rather than the image.
 */
package io.cytenix.core.dongle.protocol.common.command;

import io.cytenix.util.Checksum;
import io.cytenix.core.bytes.ByteUtils;
import io.cytenix.core.dongle.protocol.DongleCommand;
import io.cytenix.core.device2.FirmwareVendor;

import java.nio.ByteBuffer;
import java.security.InvalidParameterException;
import java.util.Locale;

public final class CommandEncoder {
    /**
     * The codes are not contiguous. The method is static so it can be called without an instance.
     * A command with no case throws, and a null command fails at the switch with a
     * NullPointerException.
     */
    public static byte commandCode(DongleCommand command) {
        switch (command) {
            case SET_TOKEN:
                return 0;
            case GET_VERSION:
                return 1;
            case GET_VEHICLE_SIGNATURE:
                return 2;
            case UPGRADE_FIRMWARE:
                return 4;
            case REBOOT:
                return 7;
            case FACTORY_DEFAULT:
                return 8;
            case SET_LED:
                return 9;
            case SEND_FIRMWARE_DATA:
                return 10;
            case SEND_KEEP_ALIVE:
                return 11;
            // Start and stop share code 31 and are told apart by their payload bytes.
            case START_TRIP:
            case STOP_TRIP:
                return 31;
            case GET_STATUS:
                return 13;
            case ERASE_TRIP:
                return 14;
            case ERASE_VEHICLE:
                return 18;
            case SET_USER:
                return 19;
            case GPRS_UPGRADE_FIRMWARE:
                return 12;
            case WRITE_VEHICLE_SIGNATURE:
                return 3;
            case VALIDATE_VEHICLE_SIGNATURE:
                return 15;
            case REQUEST_DEBUG_DATA:
                return 33;
            case REQUEST_FIRMWARE_VARIANT:
                return 32;
            case DIAGNOSTIC_DATA_HEADER:
                return 54;
            case CLIENT_SETTINGS:
                return 57;
            default:
                throw new IllegalArgumentException(String.format("Unknown message type: %s", command));
        }
    }

    /**
     * Formats each byte as two uppercase hex digits, showing negative bytes unsigned, so {0x0A,
     * (byte) 0xFF} gives 0AFF. setToken uses it for its error text.
     */
    private String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length);

        for (byte value : bytes) {
            builder.append(String.format("%02X", Byte.valueOf(value)));
        }

        return builder.toString();
    }

    public byte[] encodeFirmwareData(byte[] data) {
        int length = data.length;
        // A 19-byte chunk gives a 20-byte frame; 20 bytes or more is rejected before anything is
        // allocated.
        if (length > 19) {
            throw new IllegalArgumentException(String.format(Locale.US, "Encoding error: array is greater than %d bytes: %s", Integer.valueOf(19), Integer.valueOf(length)));
        } else {
            byte[] message = new byte[1 + data.length];
            message[0] = commandCode(DongleCommand.SEND_FIRMWARE_DATA);
            System.arraycopy(data, 0, message, 1, data.length);
            return message;
        }
    }

    /**
     * The token is hex text, converted at two digits per byte. An empty token yields a frame
     * holding only the code.
     */
    public byte[] setToken(String token) {
        byte[] tokenBytes = this.hexToBytes(token);
        if (tokenBytes.length > 19) {
            StringBuilder error = (new StringBuilder("Encoding error: invalid buffer: ")).append(this.toHex(tokenBytes));
            throw new IllegalArgumentException(error.append(" length: ").append(tokenBytes.length).toString());
        } else {
            byte[] message = new byte[1 + tokenBytes.length];
            message[0] = commandCode(DongleCommand.SET_TOKEN);
            if (tokenBytes.length > 0) {
                System.arraycopy(tokenBytes, 0, message, 1, tokenBytes.length);
            }

            return message;
        }
    }

    public byte[] startTrip() {
        // The payload 1, 1 tells this apart from stopTrip, which sends 0 under the same code 31.
        return new byte[]{commandCode(DongleCommand.START_TRIP), 1, 1};
    }

    public byte[] stopTrip() {
        return new byte[]{commandCode(DongleCommand.STOP_TRIP), 0};
    }

    public byte[] factoryDefault() {
        return new byte[]{commandCode(DongleCommand.FACTORY_DEFAULT)};
    }

    public byte[] getVehicleSignature() {
        return new byte[]{commandCode(DongleCommand.GET_VEHICLE_SIGNATURE)};
    }

    public byte[] getStatus() {
        return new byte[]{commandCode(DongleCommand.GET_STATUS)};
    }

    public byte[] diagnosticDataHeader() {
        return new byte[]{commandCode(DongleCommand.DIAGNOSTIC_DATA_HEADER)};
    }

    /**
     * Only the first two elements of param are sent, and param must hold at least two bytes or the
     * array access throws.
     */
    public byte[] requestDebugData(byte[] param) {
        return new byte[]{commandCode(DongleCommand.REQUEST_DEBUG_DATA), param[0], param[1]};
    }

    public byte[] requestFirmwareVariant() {
        return new byte[]{commandCode(DongleCommand.REQUEST_FIRMWARE_VARIANT)};
    }

    public byte[] setUser(long userId) {
        // Larger ids would wrap when cast to int, so 2147483648 would become -2147483648.
        if (userId > 2147483647L) {
            throw new InvalidParameterException("User id superior to 2147483647");
        } else {
            byte[] idBytes = ByteUtils.intToBytes((int) userId);
            byte[] message = new byte[1 + idBytes.length];
            message[0] = commandCode(DongleCommand.SET_USER);
            System.arraycopy(idBytes, 0, message, 1, idBytes.length);
            return message;
        }
    }

    public byte[] clientSettings(boolean enabled) {
        return new byte[]{commandCode(DongleCommand.CLIENT_SETTINGS), (byte) (enabled ? 1 : 0)};
    }

    public byte[] writeVehicleSignature() {
        return new byte[]{commandCode(DongleCommand.WRITE_VEHICLE_SIGNATURE)};
    }

    public byte[] validateVehicleSignature() {
        return new byte[]{commandCode(DongleCommand.VALIDATE_VEHICLE_SIGNATURE)};
    }

    public byte[] reboot() {
        return new byte[]{commandCode(DongleCommand.REBOOT)};
    }

    public byte[] sendKeepAlive() {
        return new byte[]{commandCode(DongleCommand.SEND_KEEP_ALIVE)};
    }

    public byte[] eraseTrip() {
        return new byte[]{commandCode(DongleCommand.ERASE_TRIP)};
    }

    public byte[] eraseVehicle() {
        return new byte[]{commandCode(DongleCommand.ERASE_VEHICLE)};
    }

    public byte[] setLed(byte first, byte second, byte third) {
        return new byte[]{commandCode(DongleCommand.SET_LED), first, second, third};
    }

    public byte[] getVersion() {
        return new byte[]{commandCode(DongleCommand.GET_VERSION)};
    }

    public byte[] gprsUpgradeFirmware() {
        // Fixed 20-byte frame: the code followed by 19 zero bytes.
        byte[] message = new byte[20];
        message[0] = commandCode(DongleCommand.GPRS_UPGRADE_FIRMWARE);
        return message;
    }

    /**
     * Sends no firmware bytes, only the image length, a checksum over the whole array and the
     * vendor code, packed by buildUpgrade.
     */
    public byte[] upgradeFirmware(byte[] data, FirmwareVendor vendor) {
        int checksum = this.computeChecksum(data);
        return this.buildUpgrade(data.length, checksum, vendor);
    }

    private int computeChecksum(byte[] data) {
        return computeCrc(data);
    }

    /**
     * A fresh Checksum is created on each call, so no state carries over between images.
     */
    private int computeCrc(byte[] bytes) {
        Checksum checksum = new Checksum();
        checksum.update(bytes, bytes.length);
        return checksum.getValue();
    }

    private byte[] toBytes(int value) {
        // ByteBuffer is big-endian by default, so 258 becomes {0, 0, 1, 2}.
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putInt(value);
        return buffer.array();
    }

    /**
     * buildUpgrade calls this before allocating the frame, so an unsupported vendor throws before
     * anything is built.
     */
    private byte firmwareTypeCode(FirmwareVendor vendor) {
        switch (vendor) {
            case STM32:
                return 0;
            case CYPRESS:
                return 1;
            default:
                throw new IllegalArgumentException(String.format("Unknown firmware type: %s", vendor));
        }
    }

    private byte[] hexToBytes(String hex) {
        // Two hex digits make each byte, high nibble first and in either case, so "0a1B" gives
        // {0x0A, 0x1B}. An empty string gives an empty array.
        byte[] bytes = new byte[hex.length() / 2];

        for (int i = 0; i < hex.length(); i += 2) {
            int value = Character.digit(hex.charAt(i), 16);
            value = (value << 4) + Character.digit(hex.charAt(i + 1), 16);
            bytes[i / 2] = (byte) value;
        }

        return bytes;
    }

    // Layout: command code, firmware length, checksum, firmware type
    private byte[] buildUpgrade(int length, int checksum, FirmwareVendor vendor) {
        byte[] lengthBytes = this.toBytes(length);
        byte[] checksumBytes = this.toBytes(checksum);
        byte typeCode = this.firmwareTypeCode(vendor);
        // The frame is 1 + 4 + 4 + 1 = 10 bytes: the code at 0, the length at 1..4, the checksum
        // at 5..8 and the type at 9. A 1000-byte image puts 00 00 03 E8 at 1..4.
        byte[] message = new byte[1 + lengthBytes.length + checksumBytes.length + 1];
        message[0] = commandCode(DongleCommand.UPGRADE_FIRMWARE);
        System.arraycopy(lengthBytes, 0, message, 1, lengthBytes.length);
        System.arraycopy(checksumBytes, 0, message, 1 + lengthBytes.length, checksumBytes.length);
        message[message.length - 1] = typeCode;
        return message;
    }
}
