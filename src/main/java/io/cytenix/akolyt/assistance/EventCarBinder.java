/*
 * Writes the zipped car id into the event's CarDTO and returns that same event. It relies on
 * sendAssistanceCall having set a non-null CarDTO.
 */
package io.cytenix.akolyt.assistance;

import io.cytenix.dto.CarDTO;
import io.cytenix.dto.EventDTO;
import io.reactivex.functions.BiFunction;

final class EventCarBinder<T1, T2, R> implements BiFunction<Integer, EventDTO, EventDTO> {
    public static final EventCarBinder INSTANCE = new EventCarBinder();

    @Override
    public final EventDTO apply(Integer carId, EventDTO eventDTO) {
        CarDTO car = eventDTO.getCar();
        car.setId(carId);
        return eventDTO;
    }
}
