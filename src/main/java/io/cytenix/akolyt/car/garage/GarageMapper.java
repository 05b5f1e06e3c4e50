/*
 * Builds a GarageEntity from a GarageDTO by copying the id, name, email, phone number, address and
 * locked flag.
 */
package io.cytenix.akolyt.car.garage;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.core.persistence.room.GarageEntity;
import io.cytenix.dto.GarageDTO;

public final class GarageMapper {
    public static final GarageEntity toEntity(GarageDTO garageDTO) {
        return GarageMapper.buildEntity(garageDTO);
    }

    private static final GarageEntity buildEntity(GarageDTO garageDTO) {
        Integer id = garageDTO.getId();
        // A null DTO id fails here rather than throwing on the unboxing below.
        Intrinsics.checkExpressionValueIsNotNull((Object)id, (String)"id");
        int intValue = id;
        return new GarageEntity(null, intValue, garageDTO.getName(), garageDTO.getEmail(), garageDTO.getPhoneNumber(), garageDTO.getAddress(), garageDTO.getLocked());
    }
}
