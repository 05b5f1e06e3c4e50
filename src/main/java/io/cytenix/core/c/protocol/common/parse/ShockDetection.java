/*
 * Holds one shock event: an acceleration, a location and two optional speeds, and only the
 * acceleration has a getter. Equality and hash code use all four fields and treat nulls as equal
 * to each other, so two detections with the same values match.
 */
package io.cytenix.core.c.protocol.common.parse;

import kotlin.jvm.internal.Intrinsics;
import io.cytenix.core.telemetry2.GeoLocation;
import io.cytenix.core.telemetry2.Vector3;

public final class ShockDetection {
	private final Vector3 acceleration;
	private final GeoLocation location;
	private final Float speedObd;
	private final Float speedGps;

	public ShockDetection(Vector3 acceleration, GeoLocation location,
	                      Float speedObd, Float speedGps) {
		super();
		this.acceleration = acceleration;
		this.location = location;
		this.speedObd = speedObd;
		this.speedGps = speedGps;
	}

	public final Vector3 getAcceleration() {
		return acceleration;
	}

	@Override
	public boolean equals(Object o) {
		// A reference to itself returns true at once. Otherwise the other object must be a
		// ShockDetection whose four fields compare equal one by one.
		if (this != o) {
			if (o instanceof ShockDetection) {
				ShockDetection other = (ShockDetection) o;

				if (Intrinsics.areEqual(acceleration,
						other.acceleration)
						&& Intrinsics.areEqual(location,
						other.location)
						&& Intrinsics.areEqual(speedObd,
						other.speedObd)
						&& Intrinsics.areEqual(speedGps,
						other.speedGps)) {
					return true;
				}
			}

			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// A null field adds 0, and the 31 multiplier combines the same four fields that equals
		// compares, which keeps the two consistent.
		int result = acceleration != null ? acceleration.hashCode() : 0;
		result = 31 * result + (location != null ? location.hashCode() : 0);
		result = 31 * result + (speedObd != null ? speedObd.hashCode() : 0);
		result = 31 * result + (speedGps != null ? speedGps.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "ShockDetection(acceleration=" + acceleration + ", location=" + location + ", speedObd=" + speedObd + ", speedGps=" + speedGps + ")";
	}
}
