package io.cytenix.core.events;

import io.d.b_2;
import io.d.p;
import io.cytenix.core.Page;
import io.cytenix.dto.EventDTO;

import java.util.List;

/**
 * Event operations; the list queries each filter by one EventType.
 */
public interface EventApi {

    p<EventDTO> createEvent(EventDTO event);

    /**
     * Pages are fetched by a page size plus a cursor string.
     */
    p<Page<EventDTO>> getEventPage(EventType type,
                                   int pageSize,
                                   String cursor);

    p<List<EventSummary>> getEventSummaries(EventType type);

    b_2 updateEvent(long id,
                    EventDTO event);

    b_2 deleteEvent(long id);

    b_2 clearEvents();
}
