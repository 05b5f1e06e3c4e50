/*
 * Keeps tooltip sequence state in SharedPreferences. A boolean per sequence name marks it as
 * shown, and a string set under "sequences_to_show" holds the sequences waiting to be shown.
 * Challenges queue their sequence, markShown sets the flag and drops it from the pending set, and
 * reset clears the shown flags.
 */
package io.cytenix.akolyt.dialog.tooltip;

import android.content.SharedPreferences;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.cytenix.akolyt.tooltip.sequence.TooltipQueue.SequenceType;
import io.cytenix.akolyt.challenge2.ChallengeType;

public final class TooltipSequenceStore {

    private SharedPreferences prefs;

    public TooltipSequenceStore(SharedPreferences prefs) {

        this.prefs = prefs;
    }

    public void markShown(SequenceType sequence) {

        // The flag is written before the pending set is checked, so a sequence reads as shown even
        // if it was never queued.
        prefs.edit().putBoolean(sequence.getSequenceName(), true).apply();

        Set<String> pending = getPendingSet();

        if (pending.contains(sequence.getSequenceName()) == true) {

            pending.remove(sequence.getSequenceName());

            prefs.edit().putStringSet("sequences_to_show", pending).apply();
        }
    }

    public boolean isShown(SequenceType sequence) {

        return prefs.getBoolean(sequence.getSequenceName(), false);
    }

    public List<SequenceType> getPendingSequences() {

        List<SequenceType> sequences = new ArrayList<>();

        // The names come from a HashSet, so the returned order need not match the order in which
        // sequences were queued.
        for (String sequenceName : getPendingSet()) {

            sequences.add(SequenceType.from(sequenceName));
        }

        return sequences;
    }

    public void queueSequence(ChallengeType challenge) {

        String sequenceName = sequenceFor(challenge).getSequenceName();
        Set<String> pending = getPendingSet();

        // Queuing the same challenge twice stores it once, since the pending names form a set.
        // NO_CHALLENGE is queued as NO_SEQUENCE like any other type.
        pending.add(sequenceName);

        prefs.edit().putStringSet("sequences_to_show", pending).apply();
    }

    private Set<String> getPendingSet() {

        // Copy, since the set returned by SharedPreferences must not be modified
        return new HashSet<>(prefs.getStringSet("sequences_to_show", new HashSet<>()));
    }

    public boolean isFlagSet(String flag) {

        return prefs.getBoolean(flag, false);
    }

    public void setFlag(String flag) {

        prefs.edit().putBoolean(flag, true).apply();
    }

    private static SequenceType sequenceFor(ChallengeType type) {

        switch (type) {

            case NO_CHALLENGE:
                return SequenceType.NO_SEQUENCE;
            case CHALLENGE_FREE_RIDE:
                return SequenceType.FREE_RIDE_SEQUENCE;
            case CHALLENGE_BEST_GEAR:
                return SequenceType.GEARS_SEQUENCE;
            case CHALLENGE_CONSTANT_SPEED:
                return SequenceType.SPEED_SEQUENCE;
            default:
                throw new InvalidParameterException("Unsupported challenge");
        }
    }

    /**
     * Only shown flags are cleared here; the pending set is left as is. Each removal is its own
     * asynchronous apply.
     */
    public void reset() {

        prefs.edit().remove(SequenceType.FREE_RIDE_SEQUENCE.getSequenceName()).apply();
        prefs.edit().remove(SequenceType.GEARS_SEQUENCE.getSequenceName()).apply();
        prefs.edit().remove(SequenceType.SPEED_SEQUENCE.getSequenceName()).apply();
        prefs.edit().remove(SequenceType.ON_BOARDING_SEQUENCE.getSequenceName()).apply();

        // Maintenance and diagnostic flags
        prefs.edit().remove("maintenance_on_boarding_shown_key").apply();
        prefs.edit().remove("first_time_orange_indicator_shown_key").apply();
        prefs.edit().remove("first_time_red_indicator_shown_key").apply();
        prefs.edit().remove("diagnostic_on_boarding_error_shown_key").apply();
    }
}
