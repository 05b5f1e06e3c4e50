package io.cytenix.core;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Paged response.
 */
public final class Page<T> {

    private final String nextOffset;

    private final int limit;

    private final List<T> items;

    private final boolean hasNext;

    /**
     * Constructor.
     *
     * @param nextOffset
     *     Next offset.
     * @param limit
     *     Max number of {@link T}.
     * @param items
     *     {@link List} of {@link T}.
     * @param hasNext
     *     Whether the response has next page.
     */
    public Page(String nextOffset, int limit, List<? extends T> items, boolean hasNext) {
        this.nextOffset = nextOffset;
        this.limit = limit;
        // Unchecked cast; the list is stored as given, not copied.
        this.items = (List<T>) items;
        this.hasNext = hasNext;
    }

    public final String getNextOffset() {
        return this.nextOffset;
    }

    public final List<T> getItems() {
        return this.items;
    }

    /**
     * Creates a copy of this response with the given values.
     *
     * @param nextOffset
     *     Next offset.
     * @param limit
     *     Max number of {@link T}.
     * @param items
     *     {@link List} of {@link T}.
     * @param hasNext
     *     Whether the response has next page.
     * @return new response holding the given values.
     */
    public final Page<T> copy(String nextOffset, int limit, List<? extends T> items, boolean hasNext) {
        return new Page<>(nextOffset, limit, items, hasNext);
    }

    // each bit of mask selects a parameter that keeps the page's own value
    public static Page copy$default(Page page, String nextOffset, int limit, List items, boolean hasNext, int mask,
                                    Object marker) {
        // Bits: 1 keeps nextOffset, 2 keeps limit, 4 keeps items, 8 keeps hasNext. Mask 5 keeps
        // this page's offset and items and takes limit and hasNext from the arguments.
        if ((mask & 1) != 0) {
            nextOffset = page.nextOffset;
        }

        if ((mask & 2) != 0) {
            limit = page.limit;
        }

        if ((mask & 4) != 0) {
            items = page.items;
        }

        if ((mask & 8) != 0) {
            hasNext = page.hasNext;
        }

        return page.copy(nextOffset, limit, items, hasNext);
    }

    public String toString() {
        return "Page(nextOffset=" + this.nextOffset + ", limit=" + this.limit + ", items=" + this.items
                + ", hasNext=" + this.hasNext + ")";
    }

    /**
     * Uses the same four fields as equals, so equal pages always hash alike.
     */
    public int hashCode() {
        String offset = this.nextOffset;
        // Each field is folded in with a factor of 31, and a null offset or item list counts as 0.
        // Offset null, limit 10, items null and hasNext true give ((0*31+10)*31+0)*31+1 = 9611.
        int result = ((offset != null ? offset.hashCode() : 0) * 31 + Integer.hashCode(this.limit)) * 31;
        List itemList = this.items;
        result = (result + (itemList != null ? itemList.hashCode() : 0)) * 31;
        return result + (this.hasNext ? 1 : 0);
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Page) {
                Page page = (Page) other;
                // Offset and items are compared null-safely, limit and hasNext by value; all four
                // must match.
                if (Intrinsics.areEqual(this.nextOffset, page.nextOffset)) {
                    boolean sameLimit;
                    if (this.limit == page.limit) {
                        sameLimit = true;
                    } else {
                        sameLimit = false;
                    }

                    if (sameLimit && Intrinsics.areEqual(this.items, page.items)) {
                        boolean sameHasNext;
                        if (this.hasNext == page.hasNext) {
                            sameHasNext = true;
                        } else {
                            sameHasNext = false;
                        }

                        if (sameHasNext) {
                            return true;
                        }
                    }
                }

                return false;
            }

            return false;
        }

        return true;
    }
}
