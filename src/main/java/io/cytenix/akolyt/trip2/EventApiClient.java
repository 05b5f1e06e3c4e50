/*
 * Implements the remote event operations by delegating each call to the injected ApiService. Only
 * the listing adds work. It turns the domain event type into a DTO type string. It converts the
 * returned PaginatedList into a Page through PaginatedListMapper. It then hands each successful
 * page to PageEventLogger. Create, delete and update return the service's reactive result
 * unchanged.
 */
package io.cytenix.akolyt.trip2;

import io.cytenix.core.Page;
import io.cytenix.core.events.EventType;
import io.cytenix.core.network.ApiService;
import io.cytenix.dto.EventDTO;
import io.cytenix.dto.EventTypeDTO;
import io.reactivex.Completable;
import io.reactivex.Single;

public final class EventApiClient implements EventApi {

    private final ApiService serverApi;

    public EventApiClient(ApiService serverApi) {
        this.serverApi = serverApi;
    }

    @Override
    public Single<Page<EventDTO>> getEventPage(String offset, int limit, EventType eventType, int maxPageSize) {
        // When the mapper yields no DTO type, null is passed to listEvents as the type argument
        // instead of a string.
        EventTypeDTO eventTypeDto = TypeMapper.toEventTypeDto(eventType);
        String type;
        if (eventTypeDto != null) {
            type = eventTypeDto.toString();
        } else {
            type = null;
        }

        // The mapper and logger singletons are raw types, so the chain is a raw Single. The
        // doOnSuccess logger only observes the page and never alters what is emitted.
        Single page = this.serverApi.listEvents(offset, type, limit, maxPageSize)
            .map(PaginatedListMapper.INSTANCE)
            .doOnSuccess(PageEventLogger.INSTANCE);
        return page;
    }

    @Override
    public Single<EventDTO> addEvent(EventDTO event) {
        Single<EventDTO> result = this.serverApi.createEvent(event);
        return result;
    }

    @Override
    public Completable deleteEvent(long id) {
        Completable result = this.serverApi.deleteEvent(id);
        return result;
    }

    @Override
    public Single<EventDTO> updateEvent(long id, EventDTO event) {
        Single<EventDTO> result = this.serverApi.updateEvent(id, event);
        return result;
    }
}
