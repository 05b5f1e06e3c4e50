/*
 * Decodes dongle response frames into domain values. Byte 0 holds the command code, and byte 1
 * usually holds the first field or a sub-command. Most methods check the minimum length they need
 * and throw IllegalArgumentException, with the frame in hex, through throwInvalidBuffer. Fix,
 * location, report and diagnostic frames are passed on to FixDecoder, LocationReader,
 * ExtendedFrameParser and the dtc readers, and the rest are decoded here with small
 * code-to-constant switches. The class keeps no fields, so one instance can serve any number of
 * calls.
 */
package io.cytenix.core.c.protocol.common.parse;

import io.cytenix.core.device2.DongleStatus;
import io.cytenix.core.device2.FirmwareFlavor;
import io.cytenix.core.device2.UpdateStatus;
import io.cytenix.core.device2.VersionInfo;
import io.cytenix.core.c.protocol.common.Protocol;
import io.cytenix.core.dongle.protocol.common.command.CommandEncoder;
import io.cytenix.core.dongle.protocol.DeviceStatusFrame;
import io.cytenix.core.dongle.protocol.DongleCommand;
import io.cytenix.core.dongle.protocol.FirmwareVersion;
import io.cytenix.core.dongle.protocol.ParameterId;
import io.cytenix.core.dongle.protocol.report.TelemetryReport;
import io.cytenix.core.dongle.protocol.common.parse.dtc.DtcListReader;
import io.cytenix.core.dongle.protocol.common.parse.dtc.DtcParser;
import io.cytenix.core.telemetry2.GeoLocation;
import io.cytenix.core.telemetry2.TimeSeries;
import io.cytenix.diagnostic.model.RawDiagnosticEvent;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ResponseDecoder {

	/**
	 * Decodes the command code of a response frame.
	 * 
	 * @param data frame from the dongle
	 * @return decoded command, null if the code is unknown
	 * @throws IllegalArgumentException If the frame is empty
	 */
	public DongleCommand parseCommand(byte[] data) {
		if (data.length < 1)
			throwInvalidBuffer(data);

		return commandOf(data[0]);
	}

	/**
	 * Tries to decode fix data from the given complete frame.
	 * 
	 * @param data
	 *            content of the full fix record
	 * @return data transfer object representing the time series
	 */
	public TimeSeries parseTrip(byte[] data) throws ByteReader.UnderflowException {
		// Byte 0 is dropped so that FixDecoder sees the field bitmask at index 0. A zero-length
		// frame makes copyOfRange throw, because 1 is greater than the length.
		return new FixDecoder().decode(Arrays.copyOfRange(data, 1, data.length));
	}

	/**
	 * Decodes a GPS location response to a time series.
	 * 
	 * @param data
	 *            buffer containing the location response to parse
	 * @return time series with both time and the geographic location
	 */
	public TimeSeries parseGpsPoint(byte[] data) throws ByteReader.UnderflowException {
		// Reading starts after the command byte: two four-byte integers, latitude then longitude,
		// are converted to degrees. The timestamp comes from the current clock, not from the
		// frame.
		GeoLocation location = new LocationReader(data, 1).readLocation();

		return TimeSeries.FACTORY.fromGpsLocation(Calendar.getInstance().getTime(), location);
	}

	public ParameterId parseParameterId(byte[] frame) {
		if (frame.length < 2)
			throwInvalidBuffer(frame);

		// Byte 1 selects the parameter, and codes outside 0 to 5 throw in subCommandOf.
		return subCommandOf(frame[1]);
	}

	public String parseVhid(byte[] frame) {
		if (frame.length < 3)
			throwInvalidBuffer(frame);

		// Everything after the command and parameter bytes becomes uppercase hex, two digits per
		// byte. For example, bytes 0A FF give "0AFF".
		return toHex(Arrays.copyOfRange(frame, 2, frame.length));
	}

	public String parseVin(byte[] frame) {
		if (frame.length < 3)
			throwInvalidBuffer(frame);

		// The payload goes to hex and back, so each byte becomes one char of the same unsigned
		// value. For example, 0x57 0x30 gives "W0".
		return hexToAscii(toHex(Arrays.copyOfRange(frame, 2, frame.length)));
	}

	public String parseProtocol(byte[] frame) {
		if (frame.length < 3)
			throwInvalidBuffer(frame);

		// Only byte 2 is used, read as unsigned, so 0xFF gives "255".
		return String.valueOf(toUnsigned(frame[2]));
	}

	public boolean isValid(byte[] message) {
		// Byte 1 is the parameter code that subCommandOf maps. It is read directly, so callers
		// must pass at least two bytes.
		switch (message[1]) {
		case 0:
			// The VIN case needs at least 19 bytes, meaning 17 or more payload bytes, and every
			// one must be an ASCII letter or digit.
			return checkAlphanumeric(message);
		case 1:
			return decodeFlag(message);
		case 2:
		case 3:
		case 4:
			// VHID parts count as valid when at least one payload byte is non-zero.
			return hasNonZeroPayload(message);
		case 5:
			if (message.length < 3)
				throwInvalidBuffer(message);
			// valid return codes are 0 to 3
			return (message[2] >= 0
					&& message[2] <= 3);
		default:
			throw new IllegalArgumentException(String.format("Unknown subtype signature: %s", toHex(message)));
		}
	}

	public void validateCommand(DongleCommand command, byte[] buffer, int expectedBytes) {
		// The checks run in order, so the length checks guard the read of byte 0. It throws when
		// expectedBytes is below 1, when the frame is shorter than expectedBytes, or when byte 0
		// differs from the encoder's code for the command.
		if (expectedBytes < 1)
			throwInvalidBuffer(buffer);
		if (buffer.length < expectedBytes)
			throwInvalidBuffer(buffer);
		if (buffer[0] != CommandEncoder.commandCode(command))
			throwInvalidBuffer(buffer);
	}

	public boolean isTokenAccepted(byte[] message) {
		if (message.length < 2)
			throwInvalidBuffer(message);

		// Byte 1 gives true for 1 and false for 0, and any other value throws.
		return parseAck(message[1]);
	}

	public DongleStatus parseStatus(DongleCommand req, byte[] resp) {
		validateCommand(req, resp, 2);

		// Byte 2, the ignition flag, is optional, and a two-byte frame is taken as ignition on.
		// Both flags must be exactly 0 or 1, or parseBoolean throws.
		boolean carConnected = parseBoolean(resp[1]);
		if (resp.length > 2) {
			boolean ignitionOn = parseBoolean(resp[2]);
			return new DongleStatus(carConnected, ignitionOn);
		} else
			return new DongleStatus(carConnected, true);
	}

	public FirmwareFlavor parseVariant(byte[] frame) {
		// This requires at least 20 bytes with the firmware variant code at byte 0, so that
		// VersionInfoParser can read bytes 1 to 19 without running past the end.
		validateCommand(DongleCommand.REQUEST_FIRMWARE_VARIANT, frame, 20);
		return new VersionInfoParser().parse(frame);
	}

	public TelemetryReport parseReport(byte[] frame) {
		return new ExtendedFrameParser().parse(frame);
	}

	public DeviceStatusFrame parseDiagnosticHeader(byte[] record) {
		// The header frame yields the status frame that DtcListReader later needs in order to read
		// the events from the body bytes.
		return new DtcParser().parse(record);
	}

	public List<RawDiagnosticEvent> parseDiagnostics(DeviceStatusFrame status, byte[] data) {
		return new DtcListReader(status).readEvents(data);
	}

	public boolean parseAck(DongleCommand req, byte[] frame) {
		validateCommand(req, frame, 2);
		return parseBoolean(frame[1]);
	}

	public boolean parseSignatureAck(DongleCommand req, byte[] resp) {
		validateCommand(req, resp, 2);
		// The result is true only for 0. Unlike parseAck, any other value gives false instead of
		// throwing.
		return isZero(resp[1]);
	}

	public VersionInfo parseVersion(byte[] frame) {
		validateCommand(DongleCommand.GET_VERSION, frame, 10);

		// The first version takes bytes 1 and 2, plus byte 10 when the frame is longer than 10
		// bytes, so a 10-byte frame gets revision 0. The second version takes bytes 3 to 5, and
		// bytes 6 to 9 are passed on as they are.
		FirmwareVersion dongleSw = readFirstVersion(frame);
		FirmwareVersion bluetoothFw = readSecondVersion(frame);

		return new VersionInfo(dongleSw, bluetoothFw, frame[6], frame[7], frame[8], frame[9]);
	}

	public UpdateStatus parseUpdateStatus(byte[] message) {
		if (message.length < 2)
			throwInvalidBuffer(message);
		// Byte 1 maps to an update status, and codes outside 0 to 13 throw.
		return firmwareStatus(message[1]);
	}

	/***
	 * Decodes the firmware upgrade progress from the dongle.
	 * 
	 * @param message
	 *            the full upgrade message
	 * @return upgrade progress, null if progress cannot be read.
	 */
	public Integer parseStatusCode(byte[] message) {
		// Byte 2 is returned only when byte 1 is the progress status, 13. When the frame is longer
		// than 2 bytes, a byte 1 outside 0 to 13 throws instead of giving null.
		if (message.length > 2 && firmwareStatus(message[1]) == UpdateStatus.GPRS_PROGRESS)
			return (int) message[2];
		else
			return null;
	}

	private void throwInvalidBuffer(byte[] buffer) {
		// Every length and code failure in this class ends here, with the whole frame shown in
		// hex.
		throw new IllegalArgumentException("Invalid buffer: " + toHex(buffer) + " length: " + buffer.length);
	}

	private String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length);
		// %02X prints a byte as its unsigned value in two uppercase digits, so -1 gives "FF" and
		// 10 gives "0A".
		for (byte b : bytes)
			sb.append(String.format("%02X", b));
		return sb.toString();
	}

	private String hexToAscii(String str) {
		StringBuilder sb = new StringBuilder();
		// The string is read two hex digits at a time, which needs an even length, and toHex
		// always produces one.
		for (int i = 0; i < str.length(); i = i + 2) {
			String part = str.substring(i, i + 2);
			int ch = Integer.parseInt(part, 16);
			sb.append((char) ch);
		}
		return sb.toString();
	}

	/**
	 * Only 1 and 0 are accepted, and any other byte throws.
	 */
	private boolean parseAck(byte val) {
		switch (val) {
		case 1:
			return true;
		case 0:
			return false;
		default:
			throw new IllegalArgumentException(String.format("Unknown response: %s", val));
		}
	}

	private boolean hasNonZeroPayload(byte[] message) {
		return hasNonZeroBytes(Arrays.copyOfRange(message, 2, message.length));
	}

	private boolean decodeFlag(byte[] message) {
		if (message.length < 3)
			throwInvalidBuffer(message);
		return isPositive(message[2]);
	}

	private boolean checkAlphanumeric(byte[] message) {
		// The length check guarantees 17 or more payload bytes, so the pattern test never runs on
		// an empty string.
		if (message.length < 19)
			throwInvalidBuffer(message);
		return isAlphanumeric(Arrays.copyOfRange(message, 2, message.length));
	}

	private ParameterId subCommandOf(byte val) {
		switch (val) {
		case 0:
			return ParameterId.GET_VIN;
		case 1:
			return ParameterId.GET_PROTOCOL;
		case 2:
			return ParameterId.GET_VHID_1;
		case 3:
			return ParameterId.GET_VHID_2;
		case 4:
			return ParameterId.GET_VHID_3;
		case 5:
			return ParameterId.GET_RETURN_CODE;
		default:
			throw new IllegalArgumentException(String.format("Unknown sub message type: %s", val));
		}
	}

	private DongleCommand commandOf(byte val) {
		// Maps a command code. The debug codes 37, 38 and 53 all map to REQUEST_DEBUG_DATA, and -1
		// (0xFF) means REFUSED. Unlisted codes such as 5, 6 or 16 give null.
		switch (val) {
		case 0:
			return DongleCommand.SET_TOKEN;
		case 1:
			return DongleCommand.GET_VERSION;
		case 2:
			return DongleCommand.GET_VEHICLE_SIGNATURE;
		case 3:
			return DongleCommand.WRITE_VEHICLE_SIGNATURE;
		case 4:
			return DongleCommand.UPGRADE_FIRMWARE;
		case 7:
			return DongleCommand.REBOOT;
		case 8:
			return DongleCommand.FACTORY_DEFAULT;
		case 9:
			return DongleCommand.SET_LED;
		case 10:
			return DongleCommand.SEND_FIRMWARE_DATA;
		case 11:
			return DongleCommand.SEND_KEEP_ALIVE;
		case 12:
			return DongleCommand.GPRS_UPGRADE_FIRMWARE;
		case 13:
			return DongleCommand.GET_STATUS;
		case 14:
			return DongleCommand.ERASE_TRIP;
		case 15:
			return DongleCommand.VALIDATE_VEHICLE_SIGNATURE;
		case 17:
			return DongleCommand.TRIP_GPS;
		case 18:
			return DongleCommand.ERASE_VEHICLE;
		case 19:
			return DongleCommand.SET_USER;
		case 31:
			return DongleCommand.START_TRIP;
		case 32:
			return DongleCommand.REQUEST_FIRMWARE_VARIANT; // 0x20
		case 37:
			return DongleCommand.REQUEST_DEBUG_DATA; // 0x25
		case 38:
			return DongleCommand.REQUEST_DEBUG_DATA; // 0x26
		case 53:
			return DongleCommand.REQUEST_DEBUG_DATA; // 0x35
		case 54:
			return DongleCommand.DIAGNOSTIC_DATA_HEADER; // 0x36
		case 55:
			return DongleCommand.DIAGNOSTIC_DATA; // 0x37
		case 56:
			return DongleCommand.TRIP_LIVE_RTS; // 0x38
		case 57:
			return DongleCommand.CLIENT_SETTINGS; // 0x39
		case 58:
			return DongleCommand.SHOCK_DETECTION; // 0x3A
		case -1:
			return DongleCommand.REFUSED; // 0xFF
		default:
			return null;
		}
	}

	private boolean parseBoolean(byte val) {
		switch (val) {
		case 1:
			return true;
		case 0:
			return false;
		default:
			throw new IllegalArgumentException(String.format("this is not a boolean: %s", val));
		}
	}

	private boolean hasNonZeroBytes(byte[] bytes) {
		// A payload made only of zero bytes, such as 00 00 giving "0000", matches the pattern and
		// returns false.
		return !toHex(bytes).matches("[0]+");
	}

	private boolean isZero(byte val) {
		return val == 0;
	}

	private boolean isPositive(byte val) {
		// The byte is read as unsigned, so 0x80 counts as positive.
		return toUnsigned(val) > 0;
	}

	private boolean isAlphanumeric(byte[] b) {
		return new String(b, Protocol.ASCII).matches("[A-Za-z0-9]+");
	}

	private int toUnsigned(byte val) {
		return val & 0xff;
	}

	private FirmwareVersion readFirstVersion(byte[] response) {
		return makeVersion(
				response[1],
				response[2],
				response.length > 10
						? response[10]
						: 0);
	}

	private FirmwareVersion readSecondVersion(byte[] response) {
		return makeVersion(
				response[3],
				response[4],
				response[5]);
	}

	private FirmwareVersion makeVersion(byte major, byte minor, byte revision) {
		return new FirmwareVersion(major, minor, revision);
	}

	private UpdateStatus firmwareStatus(byte val) {
		switch (val) {
		case 0:
			return UpdateStatus.OK;
		case 1:
			return UpdateStatus.CRC_FAILED;
		case 2:
			return UpdateStatus.FLASH_READ_FAILED;
		case 3:
			return UpdateStatus.WRITE_FAILED;
		case 4:
			return UpdateStatus.TIMEOUT;
		case 5:
			return UpdateStatus.GPRS_NOSERVICE;
		case 6:
			return UpdateStatus.GPRS_CHECKING;
		case 7:
			return UpdateStatus.GPRS_CHECKING_ERROR;
		case 8:
			return UpdateStatus.GPRS_UPTODATE;
		case 9:
			return UpdateStatus.GPRS_DOWNLOADING;
		case 10:
			return UpdateStatus.GPRS_DOWNLOADING_ERROR;
		case 11:
			return UpdateStatus.GPRS_WRITING;
		case 12:
			return UpdateStatus.GPRS_WRONGSTATE;
		case 13:
			return UpdateStatus.GPRS_PROGRESS;
		default:
			throw new IllegalArgumentException(String.format("Unknown firmware upgrade status: %s", val));
		}
	}

	/**
	 * Decodes sub command code.
	 * 
	 * @param event the message holding the command code in its second byte
	 * @return Associated command.
	 */
	public DongleCommand parseRefusedCommand(byte[] event) {
		if (event.length < 2)
			throwInvalidBuffer(event);

		// Byte 1 holds the code of the refused command and uses the same table as parseCommand, so
		// unknown codes give null.
		return commandOf(event[1]);
	}
}
