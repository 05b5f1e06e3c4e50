/*
 * Holds the saving states the editing screen reacts to, plus an empty Presenter subtype.
 */
package io.cytenix.akolyt.assistance;

import io.cytenix.akolyt.Presenter;

public interface EditAssistance {

    enum SavingState {
        SAVING,
        SUCCESS,
        ERROR
    }

    interface EditAssistanceView extends Presenter {

    }
}
