/*
 * Maps a numeric match code to a constant, and from returns ERROR for any unknown code. For
 * example, from(2) gives NEW_VEHICLE and from(9) gives ERROR.
 */
package io.cytenix.core.c.protocol.common;

public enum VehicleMatch {
	ERROR(0),
	SAME_VEHICLE(1),
	NEW_VEHICLE(2),
	DIFFERENT_VEHICLE(3);

	private final int errorCode;

	VehicleMatch(int code) {
		this.errorCode = code;
	}

	public static VehicleMatch from(int code) {
		for (VehicleMatch vm : values())
			if (vm.errorCode == code) return vm;
		return ERROR;
	}
}
