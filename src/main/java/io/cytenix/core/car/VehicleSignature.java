/*
 * Immutable value holding a vehicle's registration number, VIN, vhId and protocol, all nullable.
 * Equality, hashing and toString use all four fields, so two signatures are equal exactly when
 * every field matches.
 */
package io.cytenix.core.car;

import kotlin.jvm.internal.Intrinsics;

public final class VehicleSignature {

	private final String registrationNumber;

	private final String vin;

	private final String vhId;

	private final Integer protocol;

	public final String getRegistrationNumber() {
		return this.registrationNumber;
	}

	public final String getVin() {
		return this.vin;
	}

	public final String getVhId() {
		return this.vhId;
	}

	public final Integer getProtocol() {
		return this.protocol;
	}

	public VehicleSignature(String registrationNumber, String vin, String vhId, Integer protocol) {
		super();
		this.registrationNumber = registrationNumber;
		this.vin = vin;
		this.vhId = vhId;
		this.protocol = protocol;
	}

	@Override
	public boolean equals(Object o) {
		if (this != o) {
			if (o instanceof VehicleSignature) {
				VehicleSignature
				other = (VehicleSignature)o;

				// Intrinsics.areEqual compares null-safely, so two signatures with null in the
				// same fields are equal.
				if (Intrinsics.areEqual((Object) this.registrationNumber, (Object) other.registrationNumber)
					&& Intrinsics.areEqual((Object) this.vin, (Object) other.vin)
					&& Intrinsics.areEqual((Object) this.vhId, (Object) other.vhId)
					&& Intrinsics.areEqual(this.protocol, other.protocol)) {
					return true;
				}

				return false;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	@Override
	public int hashCode() {
		String registration = this.registrationNumber;
		int
		protocolHash = 0;
		// The hash is ((r*31 + v)*31 + h)*31 + p, with 0 for each null field; all fields null
		// gives 0, and only a protocol of 5 gives 5. Overflow wraps silently.
		int result = (registration != null ? registration.hashCode() : 0) * 31;
		String field = this.vin;
		result = (result + (field != null ? field.hashCode() : 0)) * 31;
		field = this.vhId;
		result = (result + (field != null ? field.hashCode() : 0)) * 31;
		Integer protocolValue = this.protocol;
		if (protocolValue != null) {
			protocolHash = protocolValue.hashCode();
		}

		return result + protocolHash;
	}

	@Override
	public String toString() {
		// Nulls print as the text null, so a signature with only a VIN shows
		// registrationNumber=null.
		return "VehicleSignature(registrationNumber="
		+ this.registrationNumber + ", vin=" + this.vin + ", vhId="
		+ this.vhId + ", protocol=" + this.protocol + ")";
	}
}
