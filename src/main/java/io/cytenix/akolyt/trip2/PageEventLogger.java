/*
 * Used as a doOnSuccess consumer on event pages. It logs, at Timber debug level, the dates of the
 * earliest and latest events. It sorts a new list with EventDateComparator and leaves the page's
 * items untouched.
 */
package io.cytenix.akolyt.trip2;

import io.cytenix.core.Page;
import io.cytenix.dto.EventDTO;
import io.reactivex.functions.Consumer;
import kotlin.collections.CollectionsKt;

import java.util.List;

final class PageEventLogger<T> implements Consumer {

    public static final PageEventLogger INSTANCE = new PageEventLogger();

    public final void logFirstAndLast(Page<? extends EventDTO> page) {

        List sortedItems = CollectionsKt.sortedWith((Iterable) page.getItems(), new EventDateComparator());
        // An empty page logs nothing. A single-item page logs the same date as both first and
        // last.
        if (sortedItems.isEmpty()) {
            return;
        }
        EventDTO first = (EventDTO) CollectionsKt.first(sortedItems);
        timber.log.Timber.d("First event is " + first.getDate(), new Object[0]);
        EventDTO last = (EventDTO) CollectionsKt.last(sortedItems);
        timber.log.Timber.d("Last event is " + last.getDate(), new Object[0]);
    }

    @Override
    public void accept(Object value) {
        Page it = (Page) value;
        this.logFirstAndLast(it);
    }
}
