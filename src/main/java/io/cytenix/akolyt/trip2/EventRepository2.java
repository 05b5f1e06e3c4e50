/*
 * Stores server events locally through EntityDao, with EventMapper converting DTOs to entities and
 * entities to EventSummary objects. Saving keeps only trip, fuel fill-up and maintenance events.
 * insertEvent does not apply that check. Loads and type-based deletes return lazy Single or
 * Completable values that touch the DAO only when subscribed. saveEvent, saveEvents and
 * deleteEvent call the DAO directly on the caller's thread.
 */
package io.cytenix.akolyt.trip2;

import io.cytenix.core.events.EventSummary;
import io.cytenix.core.events.EventType;
import io.cytenix.core.persistence.room.EntityDao;
import io.cytenix.core.persistence.room.ServerEventEntity;
import io.cytenix.dto.EventDTO;
import io.cytenix.dto.EventTypeDTO;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class EventRepository2 {

    private final EventMapper eventMarshaller;
    private final EntityDao dao;

    public EventRepository2(EntityDao serverEventDao,
        EventMapper eventMarshaller) {
        this.dao = serverEventDao;
        this.eventMarshaller = eventMarshaller;
    }

    /**
     * A null type loads every stored event. Any other type is turned into its integer code by
     * TypeMapper and loaded by that code.
     */
    public Single<List<EventSummary>> loadEvents(EventTypeDTO type) {
        Single<List<EventSummary>> events;

        if (type == null) {
            // The DAO result list is flattened into one emission per entity, each entity is mapped
            // to a summary, and toList gathers them again. An empty store yields an empty list,
            // not an error.
            events = dao.loadAll()
                .flatMapObservable(FlattenAllEvents.INSTANCE)
                .map(
                    new Function<ServerEventEntity, EventSummary>() {
                        @Override
                        public EventSummary apply(ServerEventEntity it) {
                            return eventMarshaller.toDomainEvent(it);
                        }
                    })
                .toList();
        } else {
            int typeId = TypeMapper.eventTypeToCode(type);
            events = dao.loadFrom(typeId)
                .flatMapObservable(FlattenEventsByType.INSTANCE)
                .map(
                    new Function<ServerEventEntity, EventSummary>() {
                        @Override
                        public EventSummary apply(ServerEventEntity it) {
                            return eventMarshaller.toDomainEvent(it);
                        }
                    })
                .toList();
        }

        return events;
    }

    /**
     * Filters first, then converts, then writes everything with a single insertAll call. An empty
     * or wholly non-syncable input still calls insertAll with an empty list.
     */
    public void saveEvents(List<? extends EventDTO> events) {
        Collection<EventDTO> syncableEvent = new ArrayList<>();
        for (EventDTO event : events) {
            if (isSyncable(event)) {
                syncableEvent.add(event);
            }
        }

        // collectionSizeOrDefault returns the size of a Collection, so the capacity equals the
        // number of syncable events.
        Collection<ServerEventEntity> converted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(syncableEvent, 10));
        for (EventDTO event : syncableEvent) {
            converted.add(eventMarshaller.toEntity(event));
        }

        List<ServerEventEntity> entities = CollectionsKt.toList(converted);
        dao.insertAll(entities);
    }

    /**
     * The reference comparisons mean a null type, or any type other than these three, returns
     * false.
     */
    private boolean isSyncable(EventDTO it) {
        EventTypeDTO type = it.getType();
        return type == EventTypeDTO.TRIP || type == EventTypeDTO.FUEL_FILLUP || type == EventTypeDTO.MAINTENANCE_OPERATION;
    }

    /**
     * Non-syncable events are dropped without any signal to the caller.
     */
    public void saveEvent(EventDTO event) {
        if (isSyncable(event)) {
            dao.insert(eventMarshaller.toEntity(event));
        }

    }

    public void deleteEvent(long id) {
        dao.deleteById(id);
    }

    /**
     * A null type or any type outside the three syncable ones wipes the whole table instead of one
     * type. For example, an unlisted type deletes everything.
     */
    public Completable deleteEventsByType(EventType eventType) {
        Completable completable;
        if (eventType == null) {
            completable = deleteAllEvents();
        } else {
            switch (eventType) {
                case TRIP:
                case FUEL_FILLUP:
                case MAINTENANCE_OPERATION:
                    completable = deleteEventsOfType(eventType);
                    break;
                default:
                    completable = deleteAllEvents();
                    break;
            }
        }

        return completable;
    }

    /**
     * fromAction defers deleteAll until subscription, and each new subscription runs it again.
     */
    private Completable deleteAllEvents() {
        Completable completable = Completable.fromAction((Action) (new Action() {
            @Override
            public final void run() {
                dao.deleteAll();
            }
        }));
        return completable;
    }

    private Completable deleteEventsOfType(final EventType eventType) {
        Completable completable = Completable.fromAction((Action) (new Action() {
            @Override
            public final void run() {
                // The domain type goes through its DTO form to reach the integer code that the DAO
                // stores.
                int typeId = TypeMapper.eventTypeToCode(TypeMapper.toEventTypeDto(eventType));
                dao.deleteFrom(typeId);
            }
        }));
        return completable;
    }

    /**
     * Unlike saveEvent, this inserts any event type, and it does so only when subscribed.
     */
    public Completable insertEvent(final EventDTO event) {
        Completable completable = Completable.fromAction((Action) (new Action() {
            @Override
            public final void run() {
                dao.insert(eventMarshaller.toEntity(event));
            }
        }));
        return completable;
    }

    /**
     * Emits the summary mapped from the entity that the DAO loads for this id.
     */
    public Single<EventSummary> getEvent(long id) {
        Single event = this.dao.loadById(id).map(new Function<ServerEventEntity, EventSummary>() {
            @Override
            public EventSummary apply(ServerEventEntity it) {
                return eventMarshaller.toDomainEvent(it);
            }
        });
        return event;
    }


}
