/*
 * Declares the reactive remote operations on event records: a paged listing filtered by event
 * type, plus creating, deleting by id and updating events.
 */
package io.cytenix.akolyt.trip2;

import io.cytenix.core.Page;
import io.cytenix.core.events.EventType;
import io.cytenix.dto.EventDTO;
import io.reactivex.Completable;
import io.reactivex.Single;

public interface EventApi {

    Single<Page<EventDTO>> getEventPage(String offset, int limit, EventType eventType, int maxPageSize);

    Single<EventDTO> addEvent(EventDTO event);

    Completable deleteEvent(long id);

    Single<EventDTO> updateEvent(long id, EventDTO event);
}
