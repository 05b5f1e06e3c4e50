package io.cytenix.akolyt.trip2;

import io.cytenix.core.JsonConverter;
import io.cytenix.core.car.ServiceItem;
import io.cytenix.core.events.EventSummary;
import io.cytenix.core.events.EventType;
import io.cytenix.core.persistence.room.ServerEventEntity;
import io.cytenix.dto.CarDTO;
import io.cytenix.dto.DeviceDTO;
import io.cytenix.dto.EventDTO;
import io.cytenix.dto.EventTypeDTO;
import io.cytenix.dto.GearStatsDTO;
import io.cytenix.dto.UserDTO;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class EventMapper {
    private final JsonConverter jsonMarshaller;

    public final EventSummary toDomainEvent(ServerEventEntity serverEventEntity) {
        Intrinsics.checkParameterIsNotNull(serverEventEntity, "serverEventEntity");
        // The Type cast selects the fromJson overload that takes a reflective type; the parsed
        // object is then handed to the EventDTO overload.
        Object eventDTO = this.jsonMarshaller.fromJson(serverEventEntity.getJson(), (Type) EventDTO.class);
        // A null result from fromJson throws here, so the overload below never receives null.
        Intrinsics.checkExpressionValueIsNotNull(eventDTO, "eventDTO");
        return this.toDomainEvent((EventDTO)eventDTO);
    }

    // Missing values of the trip statistics default to zero.
    private final Trip toTripEvent(EventDTO eventDTO) {
        // Each optional number below follows one pattern: a present value is unboxed and a missing
        // one takes the zero default, so points of 7 yield 7 and null points yield 0.
        Integer boxedInt = eventDTO.getPoints();
        int points = 0;
        int pointsValue = boxedInt != null ? boxedInt : points;
        boxedInt = eventDTO.getBonusScore();
        int bonusScore = 0;
        int bonusScoreValue = boxedInt != null ? boxedInt : bonusScore;
        boxedInt = eventDTO.getDrivingScore();
        int drivingScore = 0;
        int drivingScoreValue = boxedInt != null ? boxedInt : drivingScore;
        boxedInt = eventDTO.getShiftUpsCount();
        int shiftUpsCount = 0;
        int shiftUpsCountValue = boxedInt != null ? boxedInt : shiftUpsCount;
        boxedInt = eventDTO.getEarlyShiftUpsCount();
        int earlyGearShiftUpsCount = 0;
        int earlyGearShiftUpsCountValue = boxedInt != null ? boxedInt : earlyGearShiftUpsCount;
        boxedInt = eventDTO.getLateShiftUpsCount();
        int lateGearShiftUpsCount = 0;
        int lateGearShiftUpsCountValue = boxedInt != null ? boxedInt : lateGearShiftUpsCount;
        boxedInt = eventDTO.getExcessiveBumpsCount();
        int excessiveBumpingCount = 0;
        int excessiveBumpingCountValue = boxedInt != null ? boxedInt : excessiveBumpingCount;
        boxedInt = eventDTO.getExcessiveAccelerationsCount();
        int excessiveAccelerationsCount = 0;
        int excessiveAccelerationsCountValue = boxedInt != null ? boxedInt : excessiveAccelerationsCount;
        boxedInt = eventDTO.getExcessiveCorneringsCount();
        int excessiveCorneringCount = 0;
        int excessiveCorneringCountValue = boxedInt != null ? boxedInt : excessiveCorneringCount;
        boxedInt = eventDTO.getExcessiveBrakingsCount();
        int excessiveBrakingCount = 0;
        int excessiveBrakingCountValue = boxedInt != null ? boxedInt : excessiveBrakingCount;
        Long boxedLong = eventDTO.getOnFreewheelDuration();
        long freeWheelDuration = 0L;
        long freeWheelDurationValue = boxedLong != null ? boxedLong.longValue() : freeWheelDuration;
        Float boxedFloat = eventDTO.getConstantSpeedDistance();
        float constantSpeedDistance = 0.0F;
        float constantSpeedDistanceValue = boxedFloat != null ? boxedFloat.floatValue() : constantSpeedDistance;
        boxedFloat = eventDTO.getAppropriateGearDistance();
        float appropriateGearDistance = 0.0F;
        float appropriateGearDistanceValue = boxedFloat != null ? boxedFloat.floatValue() : appropriateGearDistance;
        boxedFloat = eventDTO.getFreeRideDistance();
        float free_ride_distance = 0.0F;
        float freeRideDistanceValue = boxedFloat != null ? boxedFloat.floatValue() : free_ride_distance;
        boxedLong = eventDTO.getDuration();
        long duration = 0L;
        long durationValue = boxedLong != null ? boxedLong.longValue() : duration;
        boxedFloat = eventDTO.getTotalDistance();
        float total_distance = 0.0F;
        float totalDistanceValue = boxedFloat != null ? boxedFloat.floatValue() : total_distance;
        boxedFloat = eventDTO.getAverageEfficiency();
        float average_efficiency = 0.0F;
        float averageEfficiencyValue = boxedFloat != null ? boxedFloat.floatValue() : average_efficiency;
        // The three lists are filled in step, one entry per gear record, so index i in each refers
        // to the same GearStatsDTO; with no gear array all three stay empty.
        List<Long> gearDurations = (List)(new ArrayList());
        List<Long> overRevvingDurations = (List)(new ArrayList());
        List<Long> underRevvingDurations = (List)(new ArrayList());
        GearStatsDTO[] onGears = eventDTO.getOnGears();
        if (onGears != null) {

            // A null gear record, or a null duration, over-revving or under-revving value in any
            // record, throws and aborts the whole conversion rather than skipping that gear.
            for (GearStatsDTO it : onGears) {
                List<Long> targetList = gearDurations;
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                Long gearValue = it.getDuration();
                Intrinsics.checkExpressionValueIsNotNull(gearValue, "it.duration");
                targetList.add(gearValue);
                targetList = overRevvingDurations;
                gearValue = it.getOverRevvingDuration();
                Intrinsics.checkExpressionValueIsNotNull(gearValue, "it.overRevvingDuration");
                targetList.add(gearValue);
                targetList = underRevvingDurations;
                gearValue = it.getUnderRevvingDuration();
                Intrinsics.checkExpressionValueIsNotNull(gearValue, "it.underRevvingDuration");
                targetList.add(gearValue);
            }
        }

        // A missing locationHidden flag is read as false.
        Boolean boxedLocationHidden = eventDTO.getLocationHidden();
        boolean defaultLocationHidden = false;
        boolean locationHidden = boxedLocationHidden != null ? boxedLocationHidden.booleanValue() : defaultLocationHidden;
        // Id, car, device and date are required and throw when null. The user is optional, so a
        // null user leaves both the user id and the nickname null; the car and device ids
        // themselves are passed on unchecked.
        Long boxedId = eventDTO.getId();
        Intrinsics.checkExpressionValueIsNotNull(boxedId, "eventDTO.id");
        long id = boxedId.longValue();
        CarDTO car = eventDTO.getCar();
        Intrinsics.checkExpressionValueIsNotNull(car, "eventDTO.car");
        Integer carId = car.getId();
        UserDTO user = eventDTO.getUser();
        Integer userId = user != null ? user.getId() : null;
        DeviceDTO device = eventDTO.getDevice();
        Intrinsics.checkExpressionValueIsNotNull(device, "eventDTO.device");
        Integer deviceId = device.getId();
        Date eventDate = eventDTO.getDate();
        Intrinsics.checkExpressionValueIsNotNull(eventDate, "eventDTO.date");
        Date date = eventDate;
        UserDTO owner = eventDTO.getUser();
        String nickName = owner != null ? owner.getNickname() : null;
        // Trip's constructor takes the under-revving list before the over-revving one, the reverse
        // of the order they were filled in. Many neighbouring arguments share a type, so keep
        // positions aligned when Trip changes.
        return new Trip(id, carId, userId, deviceId, pointsValue, bonusScoreValue, drivingScoreValue, durationValue, totalDistanceValue, date, averageEfficiencyValue, freeRideDistanceValue, appropriateGearDistanceValue, constantSpeedDistanceValue, shiftUpsCountValue, earlyGearShiftUpsCountValue, lateGearShiftUpsCountValue, excessiveAccelerationsCountValue, excessiveBrakingCountValue, excessiveBumpingCountValue, excessiveCorneringCountValue, freeWheelDurationValue, gearDurations, underRevvingDurations, overRevvingDurations, locationHidden, nickName);
    }

    /**
     * Dispatches on the DTO's type. A null type throws, and a type other than trip, fuel fill-up
     * or maintenance operation fails inside toEventKind with IllegalArgumentException.
     */
    public final EventSummary toDomainEvent(EventDTO eventDto) {
        Intrinsics.checkParameterIsNotNull(eventDto, "eventDto");
        EventTypeDTO type = eventDto.getType();
        Intrinsics.checkExpressionValueIsNotNull(type, "eventDto.type");
        EventType eventType = EventKindMapper.toEventKind(type);
        EventSummary summary;
        switch(eventType) {
            case TRIP:
                // A trip is built locally by toTripEvent; the other two kinds are built by
                // factories on their own classes.
                summary = (EventSummary)this.toTripEvent(eventDto);
                break;
            case FUEL_FILLUP:
                FuelFillUpEvent fuelFillUp = FuelFillUpEvent.fromEventDto(eventDto, null);
                Intrinsics.checkExpressionValueIsNotNull(fuelFillUp, "FuelFillUp.create(eventDto, null)");
                summary = (EventSummary)fuelFillUp;
                break;
            case MAINTENANCE_OPERATION:
                // The maintenance operation type is mapped by TypeMapper and the car must be
                // present; the id and date are passed to the factory without checks here.
                ServiceItem operationType = TypeMapper.toOperationType(eventDto.getMaintenanceOperationType());
                CarDTO car = eventDto.getCar();
                Intrinsics.checkExpressionValueIsNotNull(car, "eventDto.car");
                MaintenanceEvent maintenanceOperation = MaintenanceEvent.create(eventDto.getId(), eventDto.getDate(), operationType, car.getId());
                Intrinsics.checkExpressionValueIsNotNull(maintenanceOperation, "MaintenanceOperation.cre…ionType, eventDto.car.id)");
                summary = (EventSummary)maintenanceOperation;
                break;
            default:
                // toEventKind as shown returns only the three handled constants, so this branch is
                // reached only if it ever yields another.
                throw new NoWhenBranchMatchedException();
        }

        return summary;
    }

    /**
     * Builds the row stored for a DTO. The id is passed through even when null, the date is
     * required and stored as milliseconds since the epoch, and the full DTO is kept as JSON for
     * later parsing.
     */
    public final ServerEventEntity toEntity(EventDTO eventDto) {
        Intrinsics.checkParameterIsNotNull(eventDto, "eventDto");
        int typeCode = TypeMapper.eventTypeToCode(eventDto.getType());
        Long id = eventDto.getId();
        Date eventDate = eventDto.getDate();
        Intrinsics.checkExpressionValueIsNotNull(eventDate, "eventDto.date");
        Date date = eventDate;
        long time = date.getTime();
        String serialized = this.jsonMarshaller.toJson(eventDto);
        Intrinsics.checkExpressionValueIsNotNull(serialized, "jsonMarshaller.toJson(eventDto)");
        String json = serialized;
        return new ServerEventEntity(id, time, typeCode, json);
    }

    /**
     * The converter is required; passing null throws before the field is set.
     */
    public EventMapper(JsonConverter jsonMarshaller) {
        Intrinsics.checkParameterIsNotNull(jsonMarshaller, "jsonMarshaller");

        this.jsonMarshaller = jsonMarshaller;
    }

}
