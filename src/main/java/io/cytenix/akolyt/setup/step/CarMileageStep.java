/*
 * Collects the car's mileage and fuel level. bind fills the mileage field from the presenter's
 * current-mileage stream and wires the action button. A click validates the text and, only if it
 * passes, sends the parsed mileage and the fuel percentage of the checked radio button to
 * updateMileageAndFuel. The field, radio group and button are each found lazily in the step view
 * on first use and then cached. unbind disposes the mileage subscription; the click listener stays
 * attached.
 */
package io.cytenix.akolyt.setup.step;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.setup.CarSetupPresenter;
import io.cytenix.akolyt.setup.SetupContract;

public final class CarMileageStep implements SetupStep {
    private final SetupContract.StepType stepType;
    private final kotlin.Lazy actionView$delegate;
    private final CarSetupPresenter viewModel;
    private final View stepView;
    private final kotlin.Lazy radioGroup$delegate;
    private final kotlin.Lazy mileageEditText$delegate;
    private io.reactivex.disposables.Disposable subscription;

    public CarMileageStep(View stepView, CarSetupPresenter carSetupViewModel) {
        super();
        this.stepView = stepView;
        viewModel = carSetupViewModel;
        // Each Lazy runs its lookup once, on the first getter call, so construction does no view
        // searches.
        mileageEditText$delegate = kotlin.LazyKt.lazy(new MileageEditTextLookup());
        radioGroup$delegate = kotlin.LazyKt.lazy(new RadioGroupLookup());
        actionView$delegate = kotlin.LazyKt.lazy(new ActionViewLookup());
        stepType = SetupContract.StepType.CAR_MILEAGE_AND_FUEL_LEVEL;
    }

    private final EditText getMileageEditText() {
        kotlin.Lazy mileageEditText$delegate = this.mileageEditText$delegate;
        return (EditText) mileageEditText$delegate.getValue();
    }

    private final RadioGroup getRadioGroup() {
        kotlin.Lazy radioGroup$delegate = this.radioGroup$delegate;
        return (RadioGroup) radioGroup$delegate.getValue();
    }

    private final View getActionView() {
        kotlin.Lazy actionView$delegate = this.actionView$delegate;
        return (View) actionView$delegate.getValue();
    }

    /**
     * Sets an error on the field and returns false in three cases: empty text, text for which
     * StringsKt.toFloatOrNull returns null, or a value above 1.0E9. Otherwise it clears the error and returns
     * true.
     */
    private final boolean validateMileage() {
        Context context;
        Resources resources;
        String mileageString;
        Float mileage;
        context = getMileageEditText().getContext();
        resources = context.getResources();
        mileageString = getMileageEditText().getText().toString();
        // Emptiness is checked first, so an empty field gets the mileage_empty message rather than
        // the format message; for example "" stops here, while "12.5" goes on to be parsed as
        // 12.5.
        if ((((CharSequence) mileageString).length() == 0 ? 1 : 0) != 0) {
            getMileageEditText().setError((CharSequence) resources.getString(R.string.mileage_empty));
            return false;
        }
        mileage = kotlin.text.StringsKt.toFloatOrNull(mileageString);
        if (mileage == null) {
            getMileageEditText().setError((CharSequence) resources.getString(R.string.bad_mileage_format));
            return false;
        }
        // Example: "1500000000" parses to 1.5E9, is above the limit, and the field is both cleared
        // and marked; "1000000000" passes because the test is strictly greater than.
        if (mileage > 1.0E9F) {
            getMileageEditText().setText((CharSequence) "");
            getMileageEditText().setError((CharSequence) resources.getString(R.string.mileage_too_high));
            return false;
        }
        // Clearing the error here removes a message left by an earlier failed attempt.
        getMileageEditText().setError((CharSequence) null);
        return true;
    }

    @Override
    public View getView() {
        return stepView;
    }

    @Override
    public void bind() {
        // Values are delivered on the main thread because each one is written into the EditText;
        // stream errors go to ThrowableLogger.
        subscription = viewModel.getCurrentMileageText()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object obj) {
                        showCurrentMileage((String) obj);
                    }

                    public final void showCurrentMileage(String mileage) {
                        // Each emission overwrites whatever the user has typed so far.
                        getMileageEditText().setText((CharSequence) mileage);
                    }
                }, ThrowableLogger.INSTANCE);
        getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Invoked only after validation passes, so it reads the radio selection as it is
                // at the moment of the click.
                kotlin.jvm.functions.Function0 fuelLevelLookup = new FuelLevelLookup();
                // Validation must come first: Float.parseFloat throws NumberFormatException on
                // empty or unparsable text, and validateMileage rejects such text before this
                // point.
                if (validateMileage()) {
                    viewModel.updateMileageAndFuel(Float.parseFloat(getMileageEditText().getText()
                            .toString()), ((Number) fuelLevelLookup.invoke()).intValue());
                }
            }
        });
    }

    @Override
    public void unbind() {
        // The null check covers an unbind that comes before any bind.
        io.reactivex.disposables.Disposable subscription = this.subscription;
        if (subscription != null) {
            subscription.dispose();
        }
    }

    // Fuel tank level in percent for the checked radio button; a full tank when none matches.
    private final class FuelLevelLookup extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        /**
         * getCheckedRadioButtonId returns -1 when no button is checked, which falls to the
         * default; the quarter button gives 25 and the half button gives 50.
         */
        public final int find() {
            int checkedRadioButtonId = getRadioGroup().getCheckedRadioButtonId();
            switch (checkedRadioButtonId) {
                case R.id.radio_fuel_tank_three_quarter:
                    return 75;
                case R.id.radio_fuel_tank_half:
                    return 50;
                case R.id.radio_fuel_tank_quarter:
                    return 25;
                default:
                    return 100;
            }
        }

        @Override
        public Object invoke() {
            // Boxed so that the click handler can read it through Number.intValue.
            return Integer.valueOf(find());
        }

        FuelLevelLookup() {
            super(0);
        }
    }

    private final class MileageEditTextLookup extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        public final EditText find() {
            View view = CarMileageStep.this.getView().findViewById(R.id.mileage_value);
            return (EditText) view;
        }

        @Override
        public Object invoke() {
            return find();
        }

        MileageEditTextLookup() {
            super(0);
        }
    }

    private final class RadioGroupLookup extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        public final RadioGroup find() {
            View view = CarMileageStep.this.getView().findViewById(R.id.fuel_radio_button_container);
            return (RadioGroup) view;
        }

        @Override
        public Object invoke() {
            return find();
        }

        RadioGroupLookup() {
            super(0);
        }
    }

    private final class ActionViewLookup extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        public final View find() {
            View view = CarMileageStep.this.getView().findViewById(R.id.setup_action_button);
            return view;
        }

        @Override
        public Object invoke() {
            return find();
        }

        ActionViewLookup() {
            super(0);
        }
    }
}
