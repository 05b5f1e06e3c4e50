package io.cytenix.akolyt.bus.model;

/**
 * Pair class to hold into the bus two boolean variables.
 *
 */
public final class BooleanPair {
    /**
     * Both values are fixed at construction and mean nothing beyond their position.
     */
    private final boolean first;
    private final boolean second;


    public BooleanPair(final boolean first, final boolean second) {
        super();
        this.first = first;
        this.second = second;
    }


    public final boolean getFirst() {
        return first;
    }


    public final boolean getSecond() {
        return second;
    }

}
