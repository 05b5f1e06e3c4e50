/*
 * Runs tooltip sequences one item at a time: it holds a list of TooltipQueue objects and an index
 * into it, and each advance() pulls the next type from the current queue and hands a built tooltip
 * to the listener. When a queue runs dry it moves to the following one. When the last runs dry it
 * dismisses the view, records every queue's type as shown and empties the list. start picks the
 * onboarding sequence or the store's pending ones, buildSequences picks a help set by the current
 * challenge, and both restart from index 0.
 */
package io.cytenix.akolyt.tooltip.sequence;

import android.content.Context;
import android.content.SharedPreferences;

import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.challenge.ChallengeManager;
import io.cytenix.akolyt.challenge2.ChallengeState;
import io.cytenix.akolyt.dialog.tooltip.TooltipFactory;
import io.cytenix.akolyt.dialog.tooltip.TooltipInfo;
import io.cytenix.akolyt.dialog.tooltip.TooltipListener;
import io.cytenix.akolyt.dialog.tooltip.TooltipSequenceStore;
import io.cytenix.akolyt.dialog.tooltip.TooltipType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TooltipSequencer {

    private List<TooltipQueue> sequences;
    private TooltipListener view;
    private TooltipSequenceStore prefs;

    private ChallengeManager gameManager;
    /**
     * Position in sequences of the queue being consumed; reset to 0 whenever a new list is loaded
     * or the last queue finishes.
     */
    private int index = 0;

    TooltipSequencer(TooltipListener view, TooltipSequenceStore prefs, ChallengeManager gameManager) {
        this.view = view;
        this.prefs = prefs;
        this.gameManager = gameManager;
    }

    public static TooltipSequencer create(TooltipListener view, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ak_pref", Context.MODE_PRIVATE);
        ChallengeManager gameManager = ServiceLocator.INSTANCE.getGameManager();
        return new TooltipSequencer(view, new TooltipSequenceStore(sharedPreferences), gameManager);
    }

    public void start() {
        // build the queue of tooltip types.
        index = 0;
        // Until onboarding is recorded as shown, it runs alone and pending sequences wait.
        if (!prefs.isShown(TooltipQueue.SequenceType.ON_BOARDING_SEQUENCE)) {
            sequences = SequenceFactory.createSequences(Collections.singletonList(TooltipQueue.SequenceType.ON_BOARDING_SEQUENCE));
            startIfReady();
        } else {
            List<TooltipQueue.SequenceType> pendingSequences = prefs.getPendingSequences();
            sequences = SequenceFactory.createSequences(pendingSequences);
            startIfReady();
        }
    }

    public void stop() {
        view.dismiss();
        // Nothing in this class sets view again, so after stop no tooltip is shown or dismissed,
        // though advance can still move the queues and record them as shown.
        view = null;
    }

    public void buildSequences() {
        List<TooltipQueue.SequenceType> types = new ArrayList<>();
        types.add(TooltipQueue.SequenceType.HELP_SEQUENCE);
        ChallengeState cs = gameManager.getCurrentChallenge();
        // HELP always runs first. Example: CHALLENGE_BEST_GEAR gives HELP then FREE_RIDE, and a
        // challenge type not listed gets HELP only.
        switch (cs.type) {
            case NO_CHALLENGE: {
                types.add(TooltipQueue.SequenceType.FREE_RIDE_SEQUENCE);
                types.add(TooltipQueue.SequenceType.GEARS_SEQUENCE);
                types.add(TooltipQueue.SequenceType.SPEED_SEQUENCE);
                break;
            }
            case CHALLENGE_BEST_GEAR: {
                types.add(TooltipQueue.SequenceType.FREE_RIDE_SEQUENCE);
                break;
            }
            case CHALLENGE_CONSTANT_SPEED: {
                types.add(TooltipQueue.SequenceType.FREE_RIDE_SEQUENCE);
                types.add(TooltipQueue.SequenceType.GEARS_SEQUENCE);
                break;
            }
        }
        index = 0;
        sequences = SequenceFactory.createSequences(types);
        startIfReady();
    }

    private void startIfReady() {
        if (view == null) return;
        if (sequences.size() > 0) {
            showCurrent();
        }
    }

    public void advance() {
        showCurrent();
    }

    private void showCurrent() {
        // sequences stays null until start or buildSequences has run.
        if (sequences == null) return;
        if (index < sequences.size()) {
            TooltipType current = sequences.get(index).next();
            if (current == null) {
                // Example with HELP (coach, gauge) then FREE_RIDE: advances show coach, then
                // gauge; the next finds HELP empty, moves index to 1 and shows free ride; the one
                // after finds the last queue empty and finishes.
                if (index == sequences.size() - 1) {
                    if (view != null) {
                        view.dismiss();
                    }
                    index = 0;
                    // Types are stored only here, after the final queue ends, so a run abandoned
                    // before then records none of them.
                    for (TooltipQueue queue : sequences) {
                        prefs.markShown(queue.getType());
                    }
                    sequences.clear();
                } else {
                    index++;
                    showCurrent();
                }
            } else {
                showTooltip(current);
            }
        }
    }

    private void showTooltip(TooltipType type) {
        TooltipInfo tooltip = TooltipFactory.create(type);
        if (view != null) {
            view.show(tooltip);
        }
    }
}
