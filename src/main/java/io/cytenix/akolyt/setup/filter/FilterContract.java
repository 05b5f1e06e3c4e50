/*
 * Holds the value types that describe the vehicle filter screen, plus the view interface that the
 * filter presenter implements. The presenter emits a MakesState, ModelsState, YearsState and
 * FuelsState, each carrying a list of choices and the index of the current car's value in that
 * list. It also emits a GearBoxesState holding two flags. Each state is immutable and compares by
 * value, so two emissions with the same list and position are equal.
 */
package io.cytenix.akolyt.setup.filter;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.akolyt.Presenter;

import java.util.List;

/**
 * Groups the filter screen's state types with the FilterView interface. The presenter emits these
 * types through its subjects, so they form the shape of what a view receives.
 */
public interface FilterContract {

  /**
   * Declaration order here is not the order shown on screen. The presenter lists DIESEL, GASOLINE,
   * DIESEL_HYBRID, GASOLINE_HYBRID, and the FuelsState position refers to that list, not to
   * ordinal().
   */
  enum FuelType {
    DIESEL,
    DIESEL_HYBRID,
    GASOLINE,
    GASOLINE_HYBRID
  }

  /**
   * Make names paired with the index of the selected make. The presenter passes -1 when the car's
   * make is not among the names.
   */
  final class MakesState {

    private final List<String> makes;

    private final int selectedMakePosition;

    public MakesState(List<String> makes,
                      int selectedMakePosition) {
      super();
      Intrinsics.checkParameterIsNotNull(makes, "makes");
      this.makes = makes;
      this.selectedMakePosition = selectedMakePosition;
    }

    public final List<String> getMakes() {
      return this.makes;
    }

    public final int getSelectedMakePosition() {
      return this.selectedMakePosition;
    }

    /**
     * Equal only when both lists are equal element by element (Intrinsics.areEqual is null-safe
     * equals) and the positions match. A different selected index alone makes two states unequal.
     */
    public boolean equals(Object other) {
      if (this != other) {
        if (other instanceof MakesState) {
          MakesState that = (MakesState) other;
          if (Intrinsics.areEqual(this.makes, that.makes)) {
            if (this.selectedMakePosition == that.selectedMakePosition) {
              return true;
            }
          }
        }

        return false;
      } else {
        return true;
      }
    }

    /**
     * Combines as listHash * 31 + position, so the same list with positions 0 and 1 gives hashes
     * one apart. This keeps hashCode consistent with equals.
     */
    public int hashCode() {
      List list = this.makes;
      return (list != null ? list.hashCode() : 0) * 31 + this.selectedMakePosition;
    }

    public String toString() {
      return "Makes(makes=" + this.makes + ", selectedMakePosition=" + this.selectedMakePosition + ")";
    }
  }

  /**
   * Representation of the available models
   */
  final class ModelsState {

    private final List<String> models;

    /**
     * Index into models. ModelsMapper gives -1 when the car's model name is absent from the list.
     */
    private final int selectedModelPosition;

    public ModelsState(List<String> models,
                       int selectedModelPosition) {
      super();
      Intrinsics.checkParameterIsNotNull(models, "models");
      this.models = models;
      this.selectedModelPosition = selectedModelPosition;
    }

    public final List<String> getModels() {
      return this.models;
    }

    public final int getSelectedModelPosition() {
      return this.selectedModelPosition;
    }

    public boolean equals(Object other) {
      if (this != other) {
        if (other instanceof ModelsState) {
          ModelsState that = (ModelsState) other;
          if (Intrinsics.areEqual(this.models, that.models)) {
            if (this.selectedModelPosition == that.selectedModelPosition) {
              return true;
            }
          }
        }

        return false;
      } else {
        return true;
      }
    }

    public int hashCode() {
      List list = this.models;
      return (list != null ? list.hashCode() : 0) * 31 + this.selectedModelPosition;
    }

    public String toString() {
      return "Models(models=" + this.models + ", selectedModelPosition=" + this.selectedModelPosition + ")";
    }
  }

  /**
   * Representation of the available years
   */
  final class YearsState {

    private final List<String> years;

    /**
     * Index into years. The presenter builds that list newest first, so 0 means the current
     * calendar year and -1 means the car has no year or one outside the list.
     */
    private final int selectedYearPosition;

    public YearsState(List<String> years,
                      int selectedYearPosition) {
      super();
      Intrinsics.checkParameterIsNotNull(years, "years");
      this.years = years;
      this.selectedYearPosition = selectedYearPosition;
    }

    public final List<String> getYears() {
      return this.years;
    }

    public final int getSelectedYearPosition() {
      return this.selectedYearPosition;
    }

    public boolean equals(Object other) {
      if (this != other) {
        if (other instanceof YearsState) {
          YearsState that = (YearsState) other;
          if (Intrinsics.areEqual(this.years, that.years)) {
            if (this.selectedYearPosition == that.selectedYearPosition) {
              return true;
            }
          }
        }

        return false;
      } else {
        return true;
      }
    }

    public int hashCode() {
      List list = this.years;
      return (list != null ? list.hashCode() : 0) * 31 + this.selectedYearPosition;
    }

    public String toString() {
      return "Years(years=" + this.years + ", selectedYearPosition=" + this.selectedYearPosition + ")";
    }
  }

  /**
   * Representation of the available fuels
   */
  final class FuelsState {

    private final List<FuelType> fuels;

    /**
     * Index into fuels in the presenter's list order, or -1 when the car's engine type cannot be
     * mapped.
     */
    private final int selectedFuelPosition;

    public FuelsState(List<? extends FuelType> fuels,
                      int selectedFuelPosition) {
      super();
      Intrinsics.checkParameterIsNotNull(fuels, "fuels");
      // The wildcard list is stored as given through an unchecked cast. Only reads happen through
      // getFuels, and every element is still a FuelType.
      this.fuels = (List<FuelType>) fuels;
      this.selectedFuelPosition = selectedFuelPosition;
    }

    public final List<FuelType> getFuels() {
      return this.fuels;
    }

    public final int getSelectedFuelPosition() {
      return this.selectedFuelPosition;
    }

    public boolean equals(Object other) {
      if (this != other) {
        if (other instanceof FuelsState) {
          FuelsState that = (FuelsState) other;
          if (Intrinsics.areEqual(this.fuels, that.fuels)) {
            if (this.selectedFuelPosition == that.selectedFuelPosition) {
              return true;
            }
          }
        }

        return false;
      } else {
        return true;
      }
    }

    public int hashCode() {
      List list = this.fuels;
      return (list != null ? list.hashCode() : 0) * 31 + this.selectedFuelPosition;
    }

    public String toString() {
      return "Fuels(fuels=" + this.fuels + ", selectedFuelPosition=" + this
          .selectedFuelPosition + ")";
    }
  }

  /**
   * Two flags for the gearbox choices. The presenter sets at most one of them to true, and both
   * stay false when the car's gearbox is neither manual nor automatic.
   */
  final class GearBoxesState {

    private final boolean manual;

    private final boolean automatic;

    public GearBoxesState(boolean manual, boolean automatic) {
      super();
      this.manual = manual;
      this.automatic = automatic;
    }

    public final boolean isManual() {
      return this.manual;
    }

    public final boolean isAutomatic() {
      return this.automatic;
    }

    public boolean equals(Object other) {
      if (this != other) {
        if (other instanceof GearBoxesState) {
          GearBoxesState that = (GearBoxesState) other;
          if (this.manual == that.manual) {
            if (this.automatic == that.automatic) {
              return true;
            }
          }
        }

        return false;
      } else {
        return true;
      }
    }

    /**
     * Same 31-multiplier scheme as the other states. Manual only gives 31, automatic only gives 1,
     * and neither gives 0.
     */
    public int hashCode() {
      int result = this.manual ? 1 : 0;
      result *= 31;
      int automaticHash = this.automatic ? 1 : 0;
      return result + automaticHash;
    }

    public String toString() {
      return "GearBoxes(isManual=" + this.manual + ", isAutomatic=" + this.automatic + ")";
    }
  }

  /**
   * Implemented by FilterPresenter. loadMakes starts the first fetch. release disposes every
   * pending request, so nothing is delivered afterwards.
   */
  interface FilterView extends Presenter {
    void loadMakes();

    void release();
  }
}
