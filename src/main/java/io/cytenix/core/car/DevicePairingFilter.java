/*
 * RxJava predicate that keeps only pairings whose device id equals the id given at construction; a
 * pairing whose device has a null id is always dropped.
 */
package io.cytenix.core.car;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Predicate;
import io.cytenix.dto.DeviceDTO;
import io.cytenix.dto.PairingDTO;

final class DevicePairingFilter<T> implements Predicate {
	final int deviceId;

	@Override
	public boolean test(Object o) {
		return matchesDevice((PairingDTO) o);
	}

	public final boolean matchesDevice(PairingDTO it) {
		// A null pairing, or a pairing with a null device, throws here instead of being filtered
		// out.
		Intrinsics.checkParameterIsNotNull(it, "it");

		int expectedId = this.deviceId;
		DeviceDTO device  = it.getDevice();
		Intrinsics.checkExpressionValueIsNotNull(device, "it.device");

		Integer id        = device.getId();

		// The null test comes first, so unboxing never meets a null.
		return id != null && expectedId == id.intValue();
	}

	DevicePairingFilter(int deviceId) {
		super();

		this.deviceId = deviceId;
	}
}
