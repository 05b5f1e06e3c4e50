/*
 * Converts a server PaginatedList into a Page. The next offset is taken from the nested next page,
 * and hasNext is set by whether that page exists. For example, no next page gives a null offset
 * and hasNext false.
 */
package io.cytenix.akolyt.trip2;

import io.cytenix.core.Page;
import io.cytenix.dto.EventDTO;
import io.cytenix.dto.PaginatedList;
import io.reactivex.functions.Function;

import java.util.List;

final class PaginatedListMapper<T, R> implements Function<T, R> {

    public static final PaginatedListMapper INSTANCE = new PaginatedListMapper();

    public final Page<EventDTO> toPage(PaginatedList<EventDTO> it) {
        PaginatedList<EventDTO> next = it.getNext();
        String offset = next != null ? next.getOffset() : null;
        Integer limit = it.getLimit();
        // Unboxing means a null limit throws NullPointerException.
        int limitValue = limit;
        List<EventDTO> items = it.getItems();
        boolean hasNext = it.getNext() != null;
        return new Page<>(offset, limitValue, items, hasNext);
    }

    @Override
    public Object apply(Object value) {
        PaginatedList it = (PaginatedList) value;
        return this.toPage(it);
    }
}
