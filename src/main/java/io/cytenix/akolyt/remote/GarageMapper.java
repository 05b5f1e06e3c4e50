/*
 * Used by ApiRepositoryImpl.getGarage to pull the garage out of a device response. A device with
 * no garage throws GarageNotSetException, which RxJava's map delivers as the Single's error
 * instead of emitting a value.
 */
package io.cytenix.akolyt.remote;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Function;
import io.cytenix.akolyt.car.garage.GarageNotSetException;
import io.cytenix.dto.DeviceDTO;
import io.cytenix.dto.GarageDTO;

final class GarageMapper implements Function<DeviceDTO, GarageDTO> {
    public static final GarageMapper INSTANCE = new GarageMapper();

    @Override
    public GarageDTO apply(final DeviceDTO it) throws GarageNotSetException {
        return requireGarage(it);
    }

    public final GarageDTO requireGarage(final DeviceDTO it) throws GarageNotSetException {
        Intrinsics.checkParameterIsNotNull(it, "it");
        final GarageDTO garage = it.getGarage();
        if (garage != null) {
            return garage;
        }
        throw new GarageNotSetException();
    }
}
