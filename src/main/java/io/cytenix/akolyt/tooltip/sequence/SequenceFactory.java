/*
 * Turns a list of sequence types into fresh TooltipQueue objects, one per type and in the same
 * order, each preloaded with the fixed tooltip types for that sequence. Each call builds new
 * lists, so the queues it returns can be consumed and cleared without affecting later calls.
 */
package io.cytenix.akolyt.tooltip.sequence;

import io.cytenix.akolyt.dialog.tooltip.TooltipType;

import java.util.ArrayList;
import java.util.List;

public class SequenceFactory {


    public static List<TooltipQueue> createSequences(List<TooltipQueue.SequenceType> sequenceTypes) {
        List<TooltipQueue> outputs = new ArrayList<>();
        for (TooltipQueue.SequenceType type : sequenceTypes) {
            outputs.add(buildSequence(type));
        }
        return outputs;
    }

    private static TooltipQueue buildSequence(TooltipQueue.SequenceType sequenceType) {
        List<TooltipType> items = new ArrayList<>();
        // NO_SEQUENCE matches no case and yields an empty queue, whose first next() returns null,
        // so the sequencer passes straight over it.
        switch (sequenceType) {
            // onBoard => coach, gauge, last
            case ON_BOARDING_SEQUENCE: {
                items.add(TooltipType.ON_BOARDING_COACH);
                items.add(TooltipType.ON_BOARDING_GAUGE);
                items.add(TooltipType.ON_BOARDING_LAST);
                break;
            }
            // help => coach, gauge
            case HELP_SEQUENCE: {
                items.add(TooltipType.ON_BOARDING_COACH);
                items.add(TooltipType.ON_BOARDING_GAUGE);
                break;
            }
            // freeRide
            case FREE_RIDE_SEQUENCE: {
                items.add(TooltipType.FREE_RIDE);
                break;
            }
            // gears
            case GEARS_SEQUENCE: {
                items.add(TooltipType.GEARS);
                break;
            }
            // speed
            case SPEED_SEQUENCE: {
                items.add(TooltipType.SPEED);
                break;
            }
        }
        return new TooltipQueue(items, sequenceType);
    }

}
