/*
 * Stateless shared flatMap function that turns an emitted list of device DTOs into an Observable
 * emitting each one, so a single list response can be mapped item by item.
 */
package io.cytenix.akolyt.device;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.cytenix.dto.DeviceDTO;

import java.util.List;

final class DeviceListFlattener<T, R> implements Function {

	static final DeviceListFlattener INSTANCE = new DeviceListFlattener<>();

	@Override
	public Object apply(Object it) {
		// The unchecked cast requires the upstream to emit a List of DeviceDTO; an empty list
		// yields an Observable that completes at once.
		List<DeviceDTO> devices = (List<DeviceDTO>) it;
		return Observable.fromIterable((Iterable<DeviceDTO>) devices);
	}
}
