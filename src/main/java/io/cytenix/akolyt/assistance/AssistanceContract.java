package io.cytenix.akolyt.assistance;

import io.cytenix.akolyt.Presenter;

/**
 * Marker type for the assistance presenter. It adds nothing to Presenter.
 */
public interface AssistanceContract extends Presenter {

    /** Loads the current car's assistance contact into the presenter's streams. */
    void subscribeCarData();
}
