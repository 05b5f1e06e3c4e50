/*
 * Compares two EventDTO objects by their date in epoch milliseconds, earliest first. Any argument
 * that is not an EventDTO fails the cast with ClassCastException.
 */
package io.cytenix.akolyt.trip2;

import io.cytenix.dto.EventDTO;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class EventDateComparator<T> implements Comparator<T> {

    @Override
    public final int compare(T first, T second) {
        EventDTO it = (EventDTO) first;
        Comparable firstTime = (Comparable) Long.valueOf(it.getDate().getTime());
        it = (EventDTO) second;
        return ComparisonsKt.compareValues(firstTime, (Comparable) Long.valueOf(it.getDate().getTime()));
    }
}
