/*
 * Lifecycle-surviving holder of a mutable saved flag, which the mileage dialog sets true after a
 * successful update.
 */
package io.cytenix.akolyt.car.mileage;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

public final class MileageSavedViewModel extends ViewModel {
  private final MutableLiveData<Boolean> saved = (new MutableLiveData<Boolean>());

  public final MutableLiveData<Boolean> getSaved() {
    return this.saved;
  }
}
