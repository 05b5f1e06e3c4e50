/*
 * Maps the three supported DTO event types onto the matching EventType constants, rejecting a null
 * receiver.
 */
package io.cytenix.akolyt.trip2;

import io.cytenix.core.events.EventType;
import io.cytenix.dto.EventTypeDTO;
import kotlin.jvm.internal.Intrinsics;

public final class EventKindMapper {

    public static final EventType toEventKind(EventTypeDTO $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        EventType eventType;
        switch($receiver) {
            case FUEL_FILLUP:
                eventType = EventType.FUEL_FILLUP;
                break;
            case TRIP:
                eventType = EventType.TRIP;
                break;
            case MAINTENANCE_OPERATION:
                eventType = EventType.MAINTENANCE_OPERATION;
                break;
            default:
                // Any other DTO constant fails here with its name in the message, so callers such
                // as EventMapper cannot receive an unmapped kind.
                throw new IllegalArgumentException("Unknown type " + $receiver);
        }

        return eventType;
    }
}
