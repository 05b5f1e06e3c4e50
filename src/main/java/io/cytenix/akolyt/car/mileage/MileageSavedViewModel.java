package io.cytenix.akolyt.car.mileage;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.o;

/**
 * Holds the "mileage saved" flag. EditMileageFragment obtains it through the activity's provider,
 * so fragments of the same activity share one instance.
 */
public final class MileageSavedViewModel extends ViewModel {
  private final o<Boolean> saved = (new o<Boolean>());

  public final o<Boolean> getSaved() {
    return this.saved;
  }
}
