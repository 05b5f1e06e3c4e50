/*
 * Reactive contract for creating, paging, summarizing, updating, deleting and clearing events
 * filtered by EventType. Each call yields either a Single carrying the result or a Completable
 * that only signals success or failure.
 */
package io.cytenix.core.events;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.cytenix.core.Page;
import io.cytenix.dto.EventDTO;

import java.util.List;

public interface EventApi {

    Single<EventDTO> createEvent(EventDTO event);

    Single<Page<EventDTO>> getEventPage(EventType type,
                                   int pageSize,
                                   String cursor);

    Single<List<EventSummary>> getEventSummaries(EventType type);

    Completable updateEvent(long id,
                    EventDTO event);

    Completable deleteEvent(long id);

    Completable clearEvents();
}
