package io.cytenix.akolyt.car.maintenance.setup;

import io.cytenix.akolyt.Presenter;
import io.reactivex.Observable;

import java.util.Calendar;

public interface SetupOperationContract {
  /**
   * States pushed by observeState(); the setup screen closes only on SUCCESS.
   */
  public enum SetupState {
    IN_PROGRESS,
    SUCCESS,
    ERROR;

    private SetupState() {
    }
  }

  public interface SetupViewModel extends Presenter {
    Observable<SetupState> observeState();

    void save(Calendar setupDate);

    void cancel();

    /** Called once the screen observes the state; detach releases the presenter's work. */
    void attach();

    default void detach() {
      dispose();
    }
  }
}
