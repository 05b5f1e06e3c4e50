/*
 * Builds the current Diagnostic from a batch of raw events. The events are sorted newest first,
 * and the first CONFIRMED one supplies both the milOn flag and the set of troubles. With no
 * confirmed event, or a null list, the previous diagnostic is returned, or an empty one if there
 * was none. Each code becomes a Trouble categorized by its leading characters, and code P0000 is
 * dropped.
 */
package io.cytenix.diagnostic.impl;

import io.cytenix.diagnostic.model.Diagnostic;
import io.cytenix.diagnostic.model.DiagnosticComputer;
import io.cytenix.diagnostic.model.EventMode;
import io.cytenix.diagnostic.model.RawDiagnosticEcuResponse;
import io.cytenix.diagnostic.model.RawDiagnosticEvent;
import io.cytenix.diagnostic.model.Trouble;
import io.cytenix.diagnostic.model.TroubleCategory;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DiagnosticProcessorImpl implements DiagnosticComputer {

    /**
     * Built with the category that categoryOf gives: P then third character 0 yields ENGINE. An
     * incoming P0000 therefore equals this entry exactly, and collectTroubles can skip it.
     */
    private static final Trouble ignoredTrouble = Trouble.builder().setCode("P0000").setCategory(categoryOf("P0000")).build();
    private static final EventComparator eventComparator = new EventComparator();

    @Override
    public Diagnostic process(Diagnostic currentDiagnostic, List<? extends RawDiagnosticEvent> eventList) {
        if (eventList != null) {
            // Sorts the caller's list in place, newest date first. An unmodifiable list throws
            // UnsupportedOperationException here.
            Collections.sort(eventList, eventComparator);
            for (RawDiagnosticEvent e : eventList) {
                // PENDING and PERMANENT events are passed over. The method returns at the newest
                // CONFIRMED event, so older events never affect the result.
                if (e.getMode() == EventMode.CONFIRMED) {
                    final boolean milOn = resolveMilOn(e, currentDiagnostic);
                    Set<Trouble> troubles = collectTroubles(e);
                    return Diagnostic.builder()
                            .setMilOn(milOn)
                            .setTroubles(troubles)
                            .build();
                }
            }
        }
        // No usable event leaves the state unchanged. A null previous diagnostic becomes an empty
        // one: milOn false and no troubles.
        return currentDiagnostic == null ? Diagnostic.builder().build() : currentDiagnostic;
    }

    /**
     * An explicit flag on the event wins. Otherwise the previous diagnostic's flag carries over,
     * and with neither the result is false. For example, a null event flag with a previous flag of
     * true gives true.
     */
    private static boolean resolveMilOn(RawDiagnosticEvent e, Diagnostic currentDiagnostic) {
        if (e.getMilOn() != null) {
            return e.getMilOn();
        }

        if (currentDiagnostic != null) {
            return currentDiagnostic.getMilOn();
        }

        return false;
    }

    private static Set<Trouble> collectTroubles(RawDiagnosticEvent e) {
        // A set, so the same code reported by two ECU responses appears once, since equal codes
        // always get equal categories.
        Set<Trouble> troubles = new HashSet<>();

        for (RawDiagnosticEcuResponse ecuResponse : e.getEcuResponses()) {
            for (String dtcString : ecuResponse.getDtcs()) {
                Trouble trouble = Trouble.builder()
                        .setCode(dtcString)
                        .setCategory(categoryOf(dtcString))
                        .build();

                if (!trouble.equals(ignoredTrouble)) {
                    troubles.add(trouble);
                }
            }
        }

        return troubles;
    }

    /**
     * An empty code throws at charAt(0), and a P code shorter than three characters throws at
     * charAt(2). For example, P0700 gives GEARBOX, P0300 gives ENGINE and U0100 gives
     * USER_NETWORK.
     */
    private static TroubleCategory categoryOf(String dtc) {
        switch (dtc.charAt(0)) {
            case 'C':
                return TroubleCategory.CHASSIS;
            case 'B':
                return TroubleCategory.BODY;
            case 'P':
                // a third character of 7, 8 or 9 marks a gearbox code
                switch (dtc.charAt(2)) {
                    case '7':
                    case '9':
                    case '8':
                        return TroubleCategory.GEARBOX;
                    default:
                        return TroubleCategory.ENGINE;
                }
            case 'U':
                return TroubleCategory.USER_NETWORK;
            default:
                return TroubleCategory.UNKNOWN;
        }
    }

    /**
     * Orders events by date, newest first. compareByDate compares right with left, the reverse of
     * natural order.
     */
    private static class EventComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByDate((RawDiagnosticEvent) o1, (RawDiagnosticEvent) o2);
        }

        public int compareByDate(RawDiagnosticEvent left, RawDiagnosticEvent right) {
            // With left dated earlier than right, the result is positive, so right, the later
            // event, sorts first.
            return right.getDate().compareTo(left.getDate());
        }
    }
}
