/*
 * Builds the PairingDTO sent when pairing a device with a vehicle. Its car part takes the
 * registration number, the VIN, the vhId as signature and the protocol looked up by id. Its device
 * part carries only the device's id.
 */
package io.cytenix.core.car;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Function;
import io.cytenix.core.device.Device;
import io.cytenix.dto.CarDTO;
import io.cytenix.dto.DeviceDTO;
import io.cytenix.dto.PairingDTO;
import io.cytenix.dto.ProtocolDTO;

final class SignatureToPairing<T, R> implements Function<T, R> {
	final VehicleSignature signature;

	@Override
	public Object apply(Object o) {
		return toPairing((Device) o);
	}

	public final PairingDTO toPairing(Device device) {
		Intrinsics.checkParameterIsNotNull(device, "device");

		final CarDTO car = new CarDTO();

		// A null registration number is left unset instead of being copied onto the CarDTO.
		if (signature.getRegistrationNumber() != null) {
			car.setRegistrationNumber(signature.getRegistrationNumber());
		}

		final CharSequence vin = signature.getVin();

		// A null or empty VIN is skipped, so only a VIN of at least one character reaches the DTO.
		if (vin != null && vin.length() != 0) {
			car.setVin(signature.getVin());
		}

		// vhId and the protocol lookup are set unconditionally, even when they are null.
		car.setSignature(signature.getVhId());
		car.setProtocol(ProtocolDTO.findById(signature.getProtocol()));

		final PairingDTO pairing = new PairingDTO();
		pairing.setCar(car);
		pairing.setDevice(new DeviceDTO(device.getId()));

		return pairing;
	}

	SignatureToPairing(VehicleSignature vehicleSignature) {
		super();
		signature = vehicleSignature;
	}
}
