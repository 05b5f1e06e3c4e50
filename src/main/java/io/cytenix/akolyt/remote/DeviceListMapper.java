/*
 * Unwraps the paginated device response for ApiRepositoryImpl.getDevices and returns only its
 * items list. The rest of the wrapper is dropped, and no further pages are fetched.
 */
package io.cytenix.akolyt.remote;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Function;
import io.cytenix.dto.DeviceDTO;
import io.cytenix.dto.PaginatedList;

import java.util.List;

final class DeviceListMapper implements Function<PaginatedList<DeviceDTO>, List<DeviceDTO>> {
    public static final DeviceListMapper INSTANCE = new DeviceListMapper();

    @Override
    public List<DeviceDTO> apply(final PaginatedList<DeviceDTO> it) {
        return extractDevices(it);
    }

    public final List<DeviceDTO> extractDevices(final PaginatedList<DeviceDTO> it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return it.getItems();
    }
}
