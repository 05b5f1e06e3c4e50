package io.cytenix.akolyt.trip;

import io.reactivex.functions.Function;

final class PageIndexScaler<T, R> implements Function {
    public static final PageIndexScaler INSTANCE = new PageIndexScaler();

    // Turns the page index into the item offset sent to the server.
    public final int scalePageIndex(Integer it) {
        // Page size is 100, so index 3 becomes offset 300. Any index above 21474836 overflows int.
        return it.intValue() * 100;
    }

    @Override
    public Object apply(Object input) {
        return Integer.valueOf(scalePageIndex((Integer) input));
    }
}
