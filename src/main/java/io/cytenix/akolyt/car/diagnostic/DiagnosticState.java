/*
 * Holds the dashboard state derived from one stored DiagnosticDetails and is built through
 * Companion.from. from takes the trouble set of the inner diagnostic and has DiagnosticMapper
 * build the per-category message map from it. It then derives the flags: unknown when the set is
 * null, has-troubles when it is non-empty. Instances are immutable apart from the map they hold.
 */
package io.cytenix.akolyt.car.diagnostic;

import java.util.Map;
import java.util.Set;

import io.cytenix.diagnostic.model.Trouble;
import io.cytenix.diagnostic.model.TroubleCategory;

/**
 * Dashboard view of a diagnostic: messages per trouble category plus MIL, unknown and
 * has-troubles flags.
 */
public final class DiagnosticState {
    public static final Companion Companion = new Companion();
    private final Map<TroubleCategory, MessageList> indicatorsStates;
    private final boolean milOn;
    private final boolean troublesUnknown;
    private final boolean hasTroubles;

    public DiagnosticState(Map<TroubleCategory, ? extends MessageList> indicatorsStates, boolean milOn, boolean troublesUnknown, boolean hasTroubles) {
        // The map is kept as passed, not copied, so later changes to it by the caller show through
        // getIndicatorsStates.
        this.indicatorsStates = (Map<TroubleCategory, MessageList>) indicatorsStates;
        this.milOn = milOn;
        this.troublesUnknown = troublesUnknown;
        this.hasTroubles = hasTroubles;
    }

    public final Map<TroubleCategory, MessageList> getIndicatorsStates() {
        return this.indicatorsStates;
    }

    public final boolean isMilOn() {
        return this.milOn;
    }

    public final boolean isTroublesUnknown() {
        return this.troublesUnknown;
    }

    public final boolean hasTroubles() {
        return this.hasTroubles;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Null input yields an unknown state: MIL off, unknown and without troubles.
         */
        public final DiagnosticState from(DiagnosticDetails diagnostic) {
            Map<TroubleCategory, MessageList> indicatorMap;
            boolean milOn = false;
            DiagnosticState state;
            if (diagnostic != null) {
                final Set<Trouble> troubles = diagnostic.getDiagnostic().getTroubles();
                // The mapper receives the set even when it is null, which is the same input the
                // null-details branch gives it.
                indicatorMap = new DiagnosticMapper().buildIndicatorMap(troubles);
                final boolean unknown = troubles == null;
                // The MIL flag of the inner diagnostic.
                milOn = diagnostic.getDiagnostic().getMilOn();
                // A null set counts as unknown and not as having troubles; an empty set is known,
                // with no troubles.
                final boolean hasTroubles = troubles != null && !troubles.isEmpty();
                state = new DiagnosticState(indicatorMap, milOn, unknown, hasTroubles);
            } else {
                indicatorMap = new DiagnosticMapper().buildIndicatorMap(null);
                state = new DiagnosticState(indicatorMap, false, true, false);
            }
            return state;
        }
    }
}
