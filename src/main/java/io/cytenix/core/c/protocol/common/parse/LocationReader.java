package io.cytenix.core.c.protocol.common.parse;

import io.cytenix.core.telemetry2.GeoLocation;
import io.cytenix.core.telemetry2.Vector3;
import io.cytenix.core.telemetry2.Vector3Kt;

/**
 * Reads location and motion values and scales them to physical units. Reads advance the shared
 * ByteReader offset.
 */
public final class LocationReader extends ByteReader {

	public static final ConstructorTag SENTINEL = new ConstructorTag();

	public LocationReader(byte[] rawData, int offset) {
		super(rawData, offset);
	}

	public final GeoLocation readLocation() throws UnderflowException {
		// both coordinates arrive as integers: degrees with the minutes in
		// the fraction, multiplied by 1000000
		int _lat = readInt();
		int _lng = readInt();

		double latitudeDegrees = toDegrees(_lat);
		double longitudeDegrees = toDegrees(_lng);

		// GeoLocation takes longitude first.
		return new GeoLocation(longitudeDegrees, latitudeDegrees);
	}

	public final Vector3 readAcceleration() throws UnderflowException {
		// One raw unit is 250/512, about 0.488. A raw value of 512 gives 250.
		return Vector3Kt.scale(readVector3(), 250F / 512F);
	}

	public final Vector3 readGyroscope() throws UnderflowException {
		// One raw unit is 500/32768, about 0.0153. A raw value of 32768 gives 500.
		return Vector3Kt.scale(readVector3(), 500F / 32768F);
	}

	public final int readFlags() throws UnderflowException {
		return readUnsignedByte();
	}

	/**
	 * For example, 52312345 gives 52.312345, which becomes 52 + 0.312345*100/60 = 52.520575. The
	 * int cast truncates toward zero, so negative values keep their sign: -52.3 gives -52.5.
	 */
	private double toDegrees(int location) {
		// whole degrees plus the minutes converted to a fraction of a degree
		float degrees = location / 1000000F;
		float whole = (int) degrees;
		return whole + (degrees - whole) * 100 / 60;
	}

	public static final class ConstructorTag {

		private ConstructorTag() {
		}
	}
}
