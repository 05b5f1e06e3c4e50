/*
 * Asks for the car's registration number. bind logs an analytics event and sets the action
 * button's click handler. On a click, the handler clears old errors, rejects an empty field with a
 * message on the input layout, and otherwise passes the typed text to identifyCarByRegistration.
 * The edit text, its layout and the button are found lazily in the step view. There is no
 * subscription, so unbind has nothing to release.
 */
package io.cytenix.akolyt.setup.step;

import android.view.View;
import android.widget.EditText;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.setup.CarSetupPresenter;
import io.cytenix.akolyt.setup.SetupContract;
import io.cytenix.akolyt.analytics.AnalyticsManager;

import com.google.android.material.textfield.TextInputLayout;

public final class RegistrationNumberStep implements SetupStep {
    private final kotlin.Lazy actionView$delegate;
    private final View stepView;
    private final kotlin.Lazy registrationNumberLayout$delegate;
    private final SetupContract.StepType stepType;
    private final CarSetupPresenter viewModel;
    private final kotlin.Lazy registrationNumberEditText$delegate;

    public RegistrationNumberStep(View stepView, CarSetupPresenter carSetupViewModel) {
        super();
        this.stepView = stepView;
        viewModel = carSetupViewModel;
        // Each Lazy calls its lookup once, on first use, and returns the cached view after that.
        actionView$delegate = kotlin.LazyKt.lazy(new ActionViewLookup());
        registrationNumberEditText$delegate = kotlin.LazyKt.lazy(new RegistrationNumberEditTextLookup());
        registrationNumberLayout$delegate = kotlin.LazyKt.lazy(new RegistrationNumberLayoutLookup());
        stepType = SetupContract.StepType.CAR_REGISTRATION_NUMBER;
    }

    private final View getActionView() {
        kotlin.Lazy actionView$delegate = this.actionView$delegate;
        return (View) actionView$delegate.getValue();
    }

    private final EditText getRegistrationNumberEditText() {
        kotlin.Lazy registrationNumberEditText$delegate = this.registrationNumberEditText$delegate;
        return (EditText) registrationNumberEditText$delegate.getValue();
    }

    private final TextInputLayout getRegistrationNumberLayout() {
        kotlin.Lazy registrationNumberLayout$delegate = this.registrationNumberLayout$delegate;
        return (TextInputLayout) registrationNumberLayout$delegate.getValue();
    }

    /**
     * Clears both the field and its layout, so an error from an earlier click does not remain once
     * the text is fixed.
     */
    private final void clearErrors() {
        getRegistrationNumberEditText().setError(null);
        getRegistrationNumberLayout().setError(null);
    }

    /**
     * Errors are cleared before the check, so a passing check leaves no error showing.
     */
    private final boolean validateRegistrationNumber() {
        clearErrors();
        return checkRegistrationNumberNotEmpty();
    }

    private final boolean checkRegistrationNumberNotEmpty() {
        // Only length 0 counts as empty: "  " has length 2 and passes.
        boolean res = getRegistrationNumberEditText().getText().toString().length() == 0;
        if (res) {
            getRegistrationNumberEditText().setError((CharSequence) "");
            // The readable empty_matriculation message is set on the TextInputLayout, not on the
            // edit text.
            getRegistrationNumberLayout().setError((CharSequence) getView().getResources().getString(R.string.empty_matriculation));
        }
        return !res;
    }

    @Override
    public View getView() {
        return stepView;
    }

    @Override
    public void bind() {
        // Logged on every bind, before the click handler is set.
        AnalyticsManager.INSTANCE.logUiPlateNumber();
        getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The text is read again at click time, after validation, so the value sent is the
                // one that was just checked.
                if (RegistrationNumberStep.this.validateRegistrationNumber()) {
                    RegistrationNumberStep.this.viewModel.identifyCarByRegistration(RegistrationNumberStep.this.getRegistrationNumberEditText().getText().toString());
                }
            }
        });
    }

    /**
     * Nothing to dispose: bind makes no subscription, and the click listener stays on the button.
     */
    @Override
    public void unbind() {

    }

    private final class RegistrationNumberEditTextLookup extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        public final EditText find() {
            View view = RegistrationNumberStep.this.getView().findViewById(R.id.license_plate_input_field);
            return (EditText) view;
        }

        @Override
        public Object invoke() {
            return find();
        }

        RegistrationNumberEditTextLookup() {
            super(0);
        }
    }

    private final class RegistrationNumberLayoutLookup extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        public final TextInputLayout find() {
            // Must resolve to a TextInputLayout, since getRegistrationNumberLayout casts the
            // result.
            View view = RegistrationNumberStep.this.getView().findViewById(R.id.license_plate_input_container);
            return (TextInputLayout) view;
        }

        @Override
        public Object invoke() {
            return find();
        }

        RegistrationNumberLayoutLookup() {
            super(0);
        }
    }

    private final class ActionViewLookup extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        public final View find() {
            View view = RegistrationNumberStep.this.getView().findViewById(R.id.setup_action_button);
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
