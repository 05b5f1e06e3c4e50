/*
 * Fetches devices from the server API and converts each DTO to a domain Device through the
 * injected marshaller. Looking a device up by serial number posts a new user-device DTO carrying
 * that serial and maps the device from the response. Listing flattens the returned list, maps
 * every entry and collects the results back into one list.
 */
package io.cytenix.akolyt.device;

import androidx.annotation.NonNull;

import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.cytenix.core.device.Device;
import io.cytenix.core.device.DeviceRemoteSource;
import io.cytenix.core.network.ApiService;
import io.cytenix.dto.DeviceDTO;
import io.cytenix.dto.UserDeviceDTO;

import java.util.List;

/**
 * {@link DeviceRemoteSource} implementation backed by the server API.
 */
public final class DeviceRepository2 implements DeviceRemoteSource {

	private final ApiService serverApi;
	private final DeviceMarshaller marshaller;

	public DeviceRepository2(@NonNull ApiService serverApi, @NonNull DeviceMarshaller marshaller) {
		this.serverApi = serverApi;
		this.marshaller = marshaller;
	}

	@NonNull
	@Override
	public Single<Device> fetchDeviceBySerialNumber(@NonNull String serialNumber) {

		UserDeviceDTO dto = new UserDeviceDTO();
		DeviceDTO deviceDto = new DeviceDTO();
		deviceDto.setSerialNumber(serialNumber);
		dto.setDevice(deviceDto);

		return serverApi.createUserDevice(dto)
				.map((Function) it -> marshaller.fromDto(((UserDeviceDTO) it).getDevice()));
	}

	@NonNull
	@Override
	public Single<List<Device>> fetchDevices() {
		// Order follows the server's list, because fromIterable emits sequentially inside
		// flatMapObservable; an empty list gives an empty result list, and any marshalling error
		// fails the whole Single.
		return serverApi.getDevices()
				.flatMapObservable(DeviceListFlattener.INSTANCE)
				.map((Function) it -> marshaller.fromDto((DeviceDTO) it))
				.toList();
	}

}
