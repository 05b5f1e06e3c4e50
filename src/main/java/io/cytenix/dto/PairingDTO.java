package io.cytenix.dto;

import java.io.Serializable;
import java.util.Date;

public class PairingDTO implements Serializable {

	/**
	 * Fields are package-private, unlike the other DTOs, so code in io.cytenix.dto can read or set
	 * them without the accessors.
	 */
	DeviceDTO device;
	CarDTO car;
	Date pairedAt;

	public DeviceDTO getDevice() {
		return this.device;
	}

	public void setDevice(DeviceDTO device) {
		this.device = device;
	}

	public CarDTO getCar() {
		return this.car;
	}

	public void setCar(CarDTO car) {
		this.car = car;
	}

	public Date getPairedAt() {
		return this.pairedAt;
	}

	public void setPairedAt(Date pairedAt) {
		this.pairedAt = pairedAt;
	}

}
