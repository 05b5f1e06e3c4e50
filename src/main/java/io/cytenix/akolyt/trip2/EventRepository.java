/*
 * Serves event data from a remote API and a local store. Fetched pages are filtered to three event
 * types and saved locally, and summaries and clearing touch only the local store. Creates, updates
 * and deletes reach the local copy only after the remote call succeeds. The interface methods
 * return RxJava Singles or Completables, and every local write except clearEvents is chained onto
 * a remote result.
 */
package io.cytenix.akolyt.trip2;

import io.cytenix.core.Page;
import io.cytenix.core.events.EventSummary;
import io.cytenix.core.events.EventType;
import io.cytenix.dto.EventDTO;
import io.cytenix.dto.EventTypeDTO;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

// Writes go to the remote API first and are then mirrored into the local source.
public final class EventRepository implements io.cytenix.core.events.EventApi {
    /**
     * Local store: written only after successful remote responses, read by getEventSummaries and
     * cleared by clearEvents.
     */
    private final EventRepository2 localSource;
    /**
     * Remote API, the first step of each page fetch, create, update and delete.
     */
    private final EventApi remoteSource;

    @Override
    public io.reactivex.Single<Page<EventDTO>> getEventPage(EventType eventType, int index, String offset) {
        // Only offset is null-checked; eventType is forwarded unchanged to the remote call, which
        // takes offset first and the page index last.
        Intrinsics.checkParameterIsNotNull(offset, "offset");
        // Pages of 50 events; only the supported types are kept and stored locally.
        io.reactivex.Single result = this.remoteSource.getEventPage(offset, 50, eventType, index).map((io.reactivex.functions.Function)(new io.reactivex.functions.Function() {
            @Override
            public Object apply(Object it) {
                return this.filterPage((Page)it);
            }

            public final Page filterPage(Page it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                return EventRepository.this.filterEvents(it);
            }
        })).doOnSuccess((io.reactivex.functions.Consumer)(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object page) {
                // Runs after filtering, so only the kept events are saved; an exception from the
                // save reaches the subscriber as an error instead of the page.
                this.saveItems((Page)page);
            }

            public final void saveItems(Page<? extends EventDTO> pageResult) {
                EventRepository.this.localSource.saveEvents(pageResult.getItems());
            }
        }));
        Intrinsics.checkExpressionValueIsNotNull(result, "remoteSource.fetchSingle…rce.addEvents(it.items) }");
        return result;
    }

    // Keeps only trips, maintenance operations and fuel fill-ups.
    private final Page<EventDTO> filterEvents(Page<? extends EventDTO> events) {
        Iterable items = (Iterable)events.getItems();
        Collection filtered = (Collection)(new ArrayList());
        Iterator iterator = items.iterator();

        while(true) {
            Object element;
            do {
                if (!iterator.hasNext()) {
                    Collection result = (Collection)filtered;
                    // Returns a copy of the incoming page whose items are the filtered list in
                    // their original order, so a page of [TRIP, other, FUEL_FILLUP] becomes [TRIP,
                    // FUEL_FILLUP].
                    return Page.copy$default(events, (String)null, 0, (List)result, false, 11, (Object)null);
                }

                element = iterator.next();
            } while(((EventDTO)element).getType() != EventTypeDTO.TRIP && ((EventDTO)element).getType() != EventTypeDTO.MAINTENANCE_OPERATION && ((EventDTO)element).getType() != EventTypeDTO.FUEL_FILLUP);

            filtered.add(element);
        }
    }

    private final EventTypeDTO toEventTypeDto(EventType $receiver) {
        EventTypeDTO eventTypeDto;
        switch($receiver) {
            case TRIP:
                eventTypeDto = EventTypeDTO.TRIP;
                break;
            case MAINTENANCE_OPERATION:
                eventTypeDto = EventTypeDTO.MAINTENANCE_OPERATION;
                break;
            case FUEL_FILLUP:
                eventTypeDto = EventTypeDTO.FUEL_FILLUP;
                break;
            default:
                // Reached only for EventType values beyond the three mapped here.
                throw new NoWhenBranchMatchedException();
        }

        return eventTypeDto;
    }

    @Override
    public io.reactivex.Single<List<EventSummary>> getEventSummaries(EventType eventType) {
        // A null type is passed through as a null filter; the remote API is not consulted.
        return this.localSource.loadEvents(eventType != null ? this.toEventTypeDto(eventType) : null);
    }

    @Override
    public io.reactivex.Single<EventDTO> createEvent(EventDTO event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        // The event emitted by the remote call, not the argument, is what gets stored locally, and
        // only on success.
        io.reactivex.Single<EventDTO> created = this.remoteSource.addEvent(event).doOnSuccess((io.reactivex.functions.Consumer)(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object saved) {
                this.persistEvent((EventDTO)saved);
            }

            public final void persistEvent(EventDTO it) {
                EventRepository2 local = EventRepository.this.localSource;
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                local.saveEvent(it);
            }
        }));
        Intrinsics.checkExpressionValueIsNotNull(created, "remoteSource.addEvent(ev…ocalSource.addEvent(it) }");
        return created;
    }

    @Override
    public io.reactivex.Completable updateEvent(long id, EventDTO event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        // The returned Completable finishes only after the local insert finishes; an error from
        // either the remote update or the local insert fails it.
        io.reactivex.Completable completable = this.remoteSource.updateEvent(id, event).flatMapCompletable((io.reactivex.functions.Function)(new io.reactivex.functions.Function() {
            @Override
            public Object apply(Object it) {
                return this.insertLocal((EventDTO)it);
            }

            public final io.reactivex.Completable insertLocal(EventDTO it) {
                EventRepository2 local = EventRepository.this.localSource;
                Intrinsics.checkParameterIsNotNull(it, "it");
                return local.insertEvent(it);
            }
        }));
        Intrinsics.checkExpressionValueIsNotNull(completable, "remoteSource.update(id, …lSource.updateEvent(it) }");
        return completable;
    }

    @Override
    public io.reactivex.Completable deleteEvent(final long id) {
        // The id is final so the action can capture it; if the remote delete fails, the local
        // event is left in place.
        io.reactivex.Completable completable = this.remoteSource.deleteEvent(id).doOnComplete((io.reactivex.functions.Action)(new io.reactivex.functions.Action() {
            @Override
            public final void run() {
                EventRepository.this.localSource.deleteEvent(id);
            }
        }));
        Intrinsics.checkExpressionValueIsNotNull(completable, "remoteSource.deleteEvent…lSource.removeEvent(id) }");
        return completable;
    }

    @Override
    public io.reactivex.Completable clearEvents() {
        // Only the local store is cleared, with a null type; nothing is sent to the remote API.
        return this.localSource.deleteEventsByType((EventType)null);
    }

    public EventRepository(EventRepository2 localSource, EventApi remoteSource) {
        Intrinsics.checkParameterIsNotNull(localSource, "localSource");
        Intrinsics.checkParameterIsNotNull(remoteSource, "remoteSource");

        this.localSource = localSource;
        this.remoteSource = remoteSource;
    }

}
