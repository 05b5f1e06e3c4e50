/*
 * Adapts GarageMapper.toEntity to an RxJava Function, so a stream of GarageDTO values can be
 * mapped to GarageEntity rows through the shared stateless INSTANCE.
 */
package io.cytenix.akolyt.car.garage;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.core.persistence.room.GarageEntity;
import io.cytenix.dto.GarageDTO;

final class GarageEntityMapper
implements io.reactivex.functions.Function<GarageDTO, GarageEntity> {
    public static final GarageEntityMapper INSTANCE = new GarageEntityMapper();

    public final GarageEntity toEntity(GarageDTO garageDTO) {
        // A null DTO fails here, before the mapping starts.
        Intrinsics.checkParameterIsNotNull((Object)garageDTO, (String)"it");
        return GarageMapper.toEntity(garageDTO);
    }

    @Override
    public GarageEntity apply(GarageDTO garageDTO) {
        return this.toEntity(garageDTO);
    }
}
