package io.cytenix.core.c.protocol.common.parse;

import io.cytenix.core.bytes.ByteUtils;
import io.cytenix.core.telemetry2.TimeSeries;
import io.cytenix.core.telemetry2.Vector3;

import java.nio.ByteBuffer;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;

public class FixDecoder {

	public TimeSeries decode(byte[] frame) throws ByteReader.UnderflowException {
		// calculate which fields are available, put them in constants for easier readability
		final BitSet availableFields = BitSet.valueOf(ByteBuffer.wrap(frame, 0, 1));
		final boolean field_Gyroscope = availableFields.get(6);
		final boolean field_Acceleration = availableFields.get(5);
		// Each value is the byte width of its field, or 0 when the field is absent. RPM is the
		// only two-byte field.
		final int field_Throttle = availableFields.get(4) ? 1 : 0;
		final int field_Odometer = availableFields.get(3) ? 1 : 0;
		final int field_Speed_OBD = availableFields.get(2) ? 1 : 0;
		final int field_Load_Value = availableFields.get(1) ? 1 : 0;
		final int field_RPM = availableFields.get(0) ? 2 : 0;

		// what is the next index to use?
		int idx = 1;

		// read RPM if available
		Float RPM = null;
		if (field_RPM > 0) {
			// A raw value of 3200 gives 800.
			RPM = ByteUtils.readUnsignedShort(frame, idx) / 4F;
			idx += field_RPM;
		}

		// read Load Value as float if available
		Float Load_Value = null;
		if (field_Load_Value > 0) {
			// Scaled to percent: 255 gives 100, and 128 gives about 50.2.
			Load_Value = ByteUtils.toUnsignedShort(frame[idx]) * 100F / 255F;
			idx += field_Load_Value;
		}

		// read Speed as float if available
		Float Speed_OBD = null;
		if (field_Speed_OBD > 0) {
			Speed_OBD = ByteUtils.toUnsignedShort(frame[idx]) / 1F;
			idx += field_Speed_OBD;
		}

		// read odometer if available
		Float Odometer = null;
		if (field_Odometer > 0) {
			// A single unsigned byte, 0 to 255, with no scaling.
			Odometer = ByteUtils.toUnsignedShort(frame[idx]) / 1F;
			idx += field_Odometer;
		}

		// read throttle value if available
		Float Throttle = null;
		if (field_Throttle > 0) {
			Throttle = ByteUtils.toUnsignedShort(frame[idx]) * 100F / 255F;
			idx += field_Throttle;
		}

		// the remaining fields are read as vectors
		LocationReader reader = new LocationReader(frame, idx);

		Vector3 acceleration = null;
		Vector3 gyroscope = null;

		if (field_Acceleration) {
			acceleration = reader.readAcceleration();
		}

		if (field_Gyroscope) {
			gyroscope = reader.readGyroscope();
		}

		return makeFix(
				RPM, Load_Value,
				Speed_OBD, Odometer, Throttle,
				acceleration, gyroscope);
	}

	private TimeSeries makeFix(
			Float RPM, Float Load_Value,
			Float Speed_OBD, Float Odometer, 
			Float Throttle,
			Vector3 acceleration, Vector3 gyroscope) {
		
		Date time = Calendar.getInstance().getTime();

		// Odometer is passed before speed here, the reverse of the read order.
		return TimeSeries.FACTORY.create(time, 
				RPM, Load_Value, 
				Odometer, Speed_OBD, 
				Throttle,
				acceleration, gyroscope);
	}
}
