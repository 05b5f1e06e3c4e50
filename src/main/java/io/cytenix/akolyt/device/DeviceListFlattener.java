package io.cytenix.akolyt.device;

import io.d.d.e;
import io.d.l;
import io.cytenix.dto.DeviceDTO;

import java.util.List;

final class DeviceListFlattener<T, R> implements e {

	static final DeviceListFlattener INSTANCE = new DeviceListFlattener<>();

	@Override
	public Object apply(Object it) {
		// The input must be a List of DeviceDTO; anything else fails this cast.
		List<DeviceDTO> devices = (List<DeviceDTO>) it;
		return l.a((Iterable<DeviceDTO>) devices);
	}
}
