/*
 * Builds the timeline list for the view by loading car events, unsynced trips, and fuel or
 * maintenance summaries through RxJava, then grouping the results by calendar day with a date
 * header before each group. Every public load disposes the previous subscription before starting a
 * new one, so only the most recent load can publish. Work runs on subscribeScheduler and results
 * arrive on observeScheduler, where publishGrouped or publishEventsGrouped push the filter type, a
 * loaded flag and the list into subjects the view observes. The carId field carries a paging
 * offset from showAll to reloadDefault.
 */
package io.cytenix.akolyt.timeline

import timber.log.Timber
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.Scheduler
import io.cytenix.akolyt.timeline.model.DateItem
import io.cytenix.akolyt.timeline.model.ItemType
import io.cytenix.akolyt.timeline.model.TimelineItem
import io.cytenix.akolyt.trip2.EventMapper
import io.cytenix.akolyt.trip2.Trip
import io.cytenix.akolyt.trip2.TripOverlapResolver
import io.cytenix.akolyt.trip2.TripRepository
import io.cytenix.akolyt.trip2.UnsyncedTrip
import io.cytenix.core.Page
import io.cytenix.core.car.CarRepository
import io.cytenix.core.events.EventApi
import io.cytenix.core.events.EventSummary
import io.cytenix.core.events.EventType
import io.cytenix.dto.EventDTO
import java.util.Calendar
import java.util.Date

/**
 * Default timeline presenter
 */
class TimelinePresenter internal constructor(
    private val eventDataSource: EventApi,
    private val carDataSource: CarRepository,
    private val unsyncedTripDataSource: TripRepository,
    private val eventMarshaller: EventMapper,
    private val subscribeScheduler: Scheduler,
    private val observeScheduler: Scheduler
) : TimelineContract.TimelinePresenter {
    /**
     * Holds the single active load; each entry point disposes it before replacing it, and stop
     * disposes it.
     */
    private var subscription: Disposable? = null
    /**
     * Holds the offset passed to getEventPage. showAll resets it to an empty string, and each
     * successful page request replaces it with that page's nextOffset. A null offset therefore
     * makes reloadDefault do nothing.
     */
    private var carId: String? = null

    /**
     * Publish subjects do not replay, so a view that subscribes after a load misses that list
     * until the next publish.
     */
    val timelineItemsSubject = PublishSubject.create<List<TimelineItem>>()
    val loadingSubject = PublishSubject.create<Boolean>()
    /**
     * Replays the latest filter to new subscribers, starting at DEFAULT before any load has
     * finished.
     */
    val elementTypeSubject = BehaviorSubject.createDefault(ItemType.DEFAULT)

    private val tripMerger = TripOverlapResolver()

    /**
     * {@link io.reactivex.Observable} of grouped events
     */
    override fun observeItems(): Observable<List<TimelineItem>> = timelineItemsSubject

    /**
     * {@link io.reactivex.Observable} that emits "true" after a full load or filter result has been published
     */
    override fun observeEmpty(): Observable<Boolean> = loadingSubject

    /**
     * {@link io.reactivex.Observable} that emits item type filter
     */
    override fun observeFilter(): Observable<ItemType> = elementTypeSubject

    /**
     * Schedules page refresh
     *
     * @see .showAll
     */
    override fun reload() {
        showAll()
    }

    override fun showAll() {
        // Resets the paging offset so loadCarEvents requests the first page; carId!! is read
        // inside loadCarEvents, so this must happen first.
        carId = ""
        subscription?.dispose()
        // zip waits for both sources. If the unsynced-trip source fails, the whole load only logs
        // the error, while failures inside loadCarEvents fall back within that method.
        subscription = Single.zip(
            unsyncedTripDataSource.unsyncedTrips,
            loadCarEvents(),
            BiFunction<List<UnsyncedTrip>, List<EventSummary>, List<TimelineItem>> { unsyncedTrips, serverEvents ->
                val trips = extractTrips(serverEvents)
                val unsyncedItems = mapUnsyncedTrips(unsyncedTrips)
                val merged = mergeTrips(trips, unsyncedItems)
                // Trips were already pulled out by extractTrips and merged, so dropping them here
                // keeps each trip from appearing twice.
                val events = serverEvents.filterNot { it is Trip }
                merged.map { TimelineItem.FACTORY.create(it) }
                    .toMutableList()
                    .apply {
                        addAll(events.map { TimelineItem.FACTORY.create(it) })
                    }
                    .sortedWith(EventDateDescendingComparator())
            })
            .subscribeOn(subscribeScheduler)
            .observeOn(observeScheduler)
            .subscribe(
                { publishGrouped(it) },
                { logError(it) }
            )
    }

    override fun reloadDefault() {
        // Requests the next page only when the last page request left a non-null offset. That
        // page's events alone are published as the list, and loadingSubject is not fired.
        if (carId != null) {
            subscription?.dispose()
            subscription = loadCarEvents()
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(
                    { publishEventsGrouped(it) },
                    { logError(it) }
                )
        }
    }

    override fun filterTrips() {
        subscription?.dispose()
        subscription = Single.zip(
            unsyncedTripDataSource.unsyncedTrips,
            eventDataSource.getEventSummaries(EventType.TRIP),
            BiFunction<List<UnsyncedTrip>, List<EventSummary>, List<TimelineItem>> { unsyncedTrips, localEvents ->
                val trips = extractTrips(localEvents)
                val unsyncedItems = mapUnsyncedTrips(unsyncedTrips)
                val merged = mergeTrips(trips, unsyncedItems)
                // Only trips are shown, so unlike showAll no other events are mixed in before
                // sorting newest first.
                merged.map { TimelineItem.FACTORY.create(it) }
                    .sortedWith(TripDateDescendingComparator())
            })
            .subscribeOn(subscribeScheduler)
            .observeOn(observeScheduler)
            .subscribe(
                { publishGrouped(it, ItemType.TRIP) },
                { logError(it) }
            )
    }

    override fun filterFuel() {
        subscription?.dispose()
        // No sort is applied, so day groups follow the order in which the source first returns
        // each day.
        subscription = eventDataSource.getEventSummaries(EventType.FUEL_FILLUP)
            .map(FuelFillupMapper::toTimelineItems)
            .subscribeOn(subscribeScheduler)
            .observeOn(observeScheduler)
            .subscribe({ publishGrouped(it, ItemType.FUEL_FILLUP) }
                , { logError(it) })
    }

    override fun filterMaintenance() {
        subscription?.dispose()
        subscription = eventDataSource.getEventSummaries(EventType.MAINTENANCE_OPERATION)
            .map(MaintenanceMapper::toTimelineItems)
            .subscribeOn(subscribeScheduler)
            .observeOn(observeScheduler)
            .subscribe({ publishGrouped(it, ItemType.MAINTENANCE_OPERATION) }
                , { logError(it) })
    }

    override fun stop() {
        // Disposes any pending load; the subjects stay open, so a later entry point can publish
        // again.
        subscription?.dispose()
    }

    private fun extractTrips(serverEvents: List<EventSummary>): List<TripDetail> =
        serverEvents.filterIsInstance<Trip>().map { t -> EventConverterKt.toTripEvent(t) }

    private fun mapUnsyncedTrips(unsyncedTrips: List<UnsyncedTrip>): List<TripDetail> =
        unsyncedTrips.map { u -> EventConverterKt.toTripEvent(u) }

    /**
     * Reads the local car, requests the event page for its id at the current offset, stores the
     * page's nextOffset, and maps the page items to domain events. Any failure along the way,
     * including a null offset hitting carId!!, is replaced by the unfiltered summaries from
     * getEventSummaries(null). When the page request itself fails, the offset is not updated.
     */
    private fun loadCarEvents(): Single<List<EventSummary>> = carDataSource.localCar
        .flatMap { car ->
            eventDataSource
                .getEventPage(null, car.carId, carId!!)
        }
        .doOnSuccess { page -> carId = page.nextOffset }
        .map { EventsExtractor.extractEvents(it) }
        .map { convertedEvents -> convertedEvents.map { eventMarshaller.toDomainEvent(it) } }
        .onErrorResumeNext { eventDataSource.getEventSummaries(null) }

    /**
     * Server trips come first, then unsynced ones; the combined list goes to TripOverlapResolver
     * and its result is what gets shown.
     */
    private fun mergeTrips(trips: List<TripDetail>, unsyncedTrips: List<TripDetail>): List<TripDetail> {
        val all = trips.toMutableList()
        all.addAll(unsyncedTrips)
        return tripMerger.resolve(all)
    }

    /**
     * Expects items already in display order. The map from mutableMapOf keeps insertion order, so
     * day groups appear in the order each day is first seen.
     */
    private fun publishGrouped(items: List<TimelineItem>, type: ItemType = ItemType.DEFAULT) {
        val collected: List<TimelineItem> = items
            .fold(mutableMapOf<Date, MutableList<TimelineItem>>()) { acc, elem ->
                val date = elem.date
                // Items are keyed by the start of their day, so events at 14:00 and 09:00 on the
                // same day share a key. For example, sorted input [day 2 10:00, day 1 14:00, day 1
                // 09:00] becomes [header day 2, 10:00, header day 1, 14:00, 09:00].
                acc.getOrPut(date.flattenedTime()) {mutableListOf()}.add(elem)
                acc
            }
            .map { entry ->
                val (key, value) = entry
                // The header goes in at index 0 of each group's list, ahead of that day's items.
                value.apply { add(0, DateItem(key)) }
            }
            .flatten()


        // Observers get the filter type first, then the loaded flag, then the items for that
        // filter.
        elementTypeSubject.onNext(type)
        loadingSubject.onNext(true)
        timelineItemsSubject.onNext(collected)
    }

    /**
     * Groups the same way as publishGrouped, but converts raw summaries here, turning each Trip
     * into its trip detail form first. It emits no loaded flag and does not sort, so items keep
     * page order.
     */
    private fun publishEventsGrouped(events: List<EventSummary>, type: ItemType = ItemType.DEFAULT) {
        val items: List<TimelineItem> = events
            .map {
                if (it is Trip) {
                    TimelineItem.FACTORY.create(EventConverterKt.toTripEvent(it))
                } else {
                    TimelineItem.FACTORY.create(it)
                }
            }
        val collected: List<TimelineItem> = items
            .fold(mutableMapOf<Date, MutableList<TimelineItem>>()) { acc, elem ->
                val date = elem.date
                acc.getOrPut(date.flattenedTime()) { mutableListOf() }.add(elem)
                acc
            }
            .map { entry ->
                val (key, value) = entry
                value.apply { add(0, DateItem(key)) }
            }
            .flatten()

        elementTypeSubject.onNext(type)
        timelineItemsSubject.onNext(collected)
    }

    private fun logError(e: Throwable) = Timber.e(e)

    internal object EventsExtractor {
        fun extractEvents(it: Page<out EventDTO?>): List<EventDTO?> = it.items
    }

    internal object FuelFillupMapper {
        fun toTimelineItems(events: List<EventSummary>): List<TimelineItem> {
            return events.map(TimelineItem.FACTORY::create)
        }
    }

    internal object MaintenanceMapper {
        fun toTimelineItems(events: List<EventSummary>): List<TimelineItem> {
            return events.map(TimelineItem.FACTORY::create)
        }
    }

    /**
     * Compares the second argument against the first, so larger timestamps sort earlier (newest
     * first); EventDateDescendingComparator does the same.
     */
    internal class TripDateDescendingComparator : Comparator<TimelineItem> {
        override fun compare(o: TimelineItem, o1: TimelineItem): Int =
            o1.date.time compareTo (o.date.time)
    }

    internal class EventDateDescendingComparator : Comparator<TimelineItem> {
        override fun compare(o: TimelineItem, o1: TimelineItem): Int =
            o1.date.time compareTo (o.date.time)
    }
}

/**
 * Truncates the date to the start of its day
 */
private fun Date.flattenedTime(): Date {
    // Calendar.getInstance uses the default time zone, so day boundaries follow the device's local
    // time.
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.time
}
