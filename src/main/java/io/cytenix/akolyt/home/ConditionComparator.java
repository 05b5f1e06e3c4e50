/*
 * Orders maintenance items by ascending wear percent, boxing both values as Doubles. Any element
 * that is not a MaintenanceItem fails the cast.
 */
package io.cytenix.akolyt.home;

import java.util.Comparator;

public final class ConditionComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        return kotlin.comparisons.ComparisonsKt.compareValues((Comparable) Double.valueOf(((MaintenanceItem) t).getWearPercent()), (Comparable) Double.valueOf(((MaintenanceItem) t2).getWearPercent()));
    }
}
