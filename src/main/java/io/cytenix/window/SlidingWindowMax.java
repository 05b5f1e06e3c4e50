/*
 * Tracks the maximum of the last size values pushed, using a list of samples whose values never
 * increase from head to tail. Each push drops the expired head, removes smaller values from the
 * tail, appends the new sample and reads the head as the current maximum, so a value is added and
 * removed at most once.
 */
package io.cytenix.window;

import java.util.LinkedList;
import java.util.Objects;

public class SlidingWindowMax {

    /**
     * Counts pushes and marks each sample's position, which is used to detect when the head has
     * left the window.
     */
    private long index = 0;

    /**
     * Stays at 0.0 until the first push.
     */
    private double maximum;

    private final int size;

    private final LinkedList<Sample> window;

    public SlidingWindowMax(int size) {
     this.window = new LinkedList<>();
     this.size = size;
    }

    public double push(double item) {
        // A sample expires exactly size pushes after it entered; only the head can be that old,
        // and only one sample expires per push. With size 3, pushing 5, 1, 2 leaves [5, 2];
        // pushing 0 removes 5 and leaves [2, 0] with maximum 2.
        if (!window.isEmpty() && window.peekFirst().index == (index-size)) {
            window.poll();
        }

        // Values equal to the new item are kept, so the earlier of two equal values expires first
        // and the later one still covers the window.
        while (!window.isEmpty() && window.peekLast().value < item) {
            window.removeLast();
        }

        window.offer(new Sample(index, item));
        index += 1;
        maximum=window.peek().value;

        return maximum;
    }

    public double getMaximum() {
        return maximum;
    }

    /**
     * Equality compares the retained samples as well, so two windows with the same maximum but
     * different pending samples are not equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        SlidingWindowMax that = (SlidingWindowMax) obj;
        return this.size == that.size
               && this.index == that.index
               && Double.compare(that.maximum, this.maximum) == 0
               && Objects.equals(this.window, that.window);
    }

    @Override
    public int hashCode() {
        return Objects.hash(window, size, index, maximum);
    }

    @Override
    public String toString() {
        return "SlidingWindowDoubleMaximum{" +
               "size=" + size +
               ", currentIndex=" + index +
               ", max=" + maximum +
               '}';
    }

    private static final class Sample {
        long index;
        double value;

        Sample(long index, double value) {
            this.index = index;
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            Sample that = (Sample) obj;
            return this.index == that.index
                   && Double.compare(that.value, this.value) == 0;
        }

        @Override
        public int hashCode() {
            return Objects.hash(index, value);
        }
    }
}
