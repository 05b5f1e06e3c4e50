/*
 * Cursor over an ordered list of tooltip types for one sequence, paired with the SequenceType that
 * the sequencer records as shown once all queues finish. SequenceType also maps between the enum
 * and the string names used for sequences.
 */
package io.cytenix.akolyt.tooltip.sequence;

import io.cytenix.akolyt.dialog.tooltip.TooltipType;

import java.util.List;

public class TooltipQueue {

    private List<TooltipType> items;
    private int position;

    private TooltipQueue.SequenceType type;

    public TooltipQueue.SequenceType getType() {
        return type;
    }

    public TooltipQueue(List<TooltipType> items, TooltipQueue.SequenceType type) {
        this.items = items;
        this.type = type;
        this.position = -1;
    }

    /**
     * position starts at -1, so the first call returns item 0. With three items, calls return
     * items 0, 1 and 2, and the fourth returns null, clears the list and resets. After that the
     * list is empty, so every later call also returns null. The clear empties the very list passed
     * to the constructor.
     */
    public TooltipType next() {
        position++;
        if (position == items.size()) {
            items.clear();
            position = -1;
            return null;
        } else {
            return items.get(position);
        }
    }

    public enum SequenceType {
        ON_BOARDING_SEQUENCE("on_boarding_sequence"),
        HELP_SEQUENCE("help_sequence"),
        FREE_RIDE_SEQUENCE("free_ride_sequence"),
        GEARS_SEQUENCE("gears_sequence"),
        SPEED_SEQUENCE("speed_sequence"),
        NO_SEQUENCE("no_sequence");

        private String sequence;

        SequenceType(String seq) {
            this.sequence = seq;
        }

        public String getSequenceName() {
            return sequence;
        }

        /**
         * Unknown names fall back to NO_SEQUENCE; a null name throws NullPointerException, because
         * switching on a String dereferences it.
         */
        public static SequenceType from(String name) {
            switch (name) {
                case "free_ride_sequence":
                    return FREE_RIDE_SEQUENCE;
                case "gears_sequence":
                    return GEARS_SEQUENCE;
                case "speed_sequence":
                    return SPEED_SEQUENCE;
                case "help_sequence":
                    return HELP_SEQUENCE;
                case "on_boarding_sequence":
                    return ON_BOARDING_SEQUENCE;
                case "no_sequence":
                default:
                    return NO_SEQUENCE;
            }
        }

    }
}
