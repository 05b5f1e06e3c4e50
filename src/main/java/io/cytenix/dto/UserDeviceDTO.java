package io.cytenix.dto;

import java.io.Serializable;

/**
 * Links a device, named by its serial number, to the signed-in user.
 */
public class UserDeviceDTO implements Serializable {

	private DeviceDTO device;

	public DeviceDTO getDevice() {
		return this.device;
	}

	public void setDevice(DeviceDTO device) {
		this.device = device;
	}

}
