package io.cytenix.akolyt.setup.step;

import android.view.View;
import android.widget.EditText;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.setup.CarSetupPresenter;
import io.cytenix.akolyt.setup.SetupContract;
import io.cytenix.akolyt.analytics.AnalyticsManager;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The user types the plate number here. The car is identified by registration only after the field
 * passes the non-empty check.
 */
public final class RegistrationNumberStep implements SetupStep {
    private final b.d_2 actionView$delegate;
    private final View stepView;
    private final b.d_2 registrationNumberLayout$delegate;
    private final SetupContract.StepType stepType;
    private final CarSetupPresenter viewModel;
    private final b.d_2 registrationNumberEditText$delegate;

    public RegistrationNumberStep(View stepView, CarSetupPresenter carSetupViewModel) {
        super();
        this.stepView = stepView;
        viewModel = carSetupViewModel;
        actionView$delegate = b.e_2.a(new ActionViewLookup());
        registrationNumberEditText$delegate = b.e_2.a(new RegistrationNumberEditTextLookup());
        registrationNumberLayout$delegate = b.e_2.a(new RegistrationNumberLayoutLookup());
        stepType = SetupContract.StepType.CAR_REGISTRATION_NUMBER;
    }

    private final View getActionView() {
        b.d_2 actionView$delegate = this.actionView$delegate;
        return (View) actionView$delegate.a();
    }

    private final EditText getRegistrationNumberEditText() {
        b.d_2 registrationNumberEditText$delegate = this.registrationNumberEditText$delegate;
        return (EditText) registrationNumberEditText$delegate.a();
    }

    private final TextInputLayout getRegistrationNumberLayout() {
        b.d_2 registrationNumberLayout$delegate = this.registrationNumberLayout$delegate;
        return (TextInputLayout) registrationNumberLayout$delegate.a();
    }

    /**
     * Both the field error and the layout error are cleared before every check, so a message from
     * an earlier click never stays after a valid entry.
     */
    private final void clearErrors() {
        getRegistrationNumberEditText().setError(null);
        getRegistrationNumberLayout().setError(null);
    }

    private final boolean validateRegistrationNumber() {
        clearErrors();
        return checkRegistrationNumberNotEmpty();
    }

    /**
     * Returns true when the field has any text. Only length 0 fails, so whitespace alone passes.
     * The readable message is set on the layout only.
     */
    private final boolean checkRegistrationNumberNotEmpty() {
        boolean res = getRegistrationNumberEditText().getText().toString().length() == 0;
        if (res) {
            getRegistrationNumberEditText().setError((CharSequence) "");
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
        // Logged on every bind, so showing the step again logs again.
        AnalyticsManager.INSTANCE.logUiPlateNumber();
        getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (RegistrationNumberStep.this.validateRegistrationNumber()) {
                    // The text is passed exactly as entered, with no trimming or case change.
                    RegistrationNumberStep.this.viewModel.identifyCarByRegistration(RegistrationNumberStep.this.getRegistrationNumberEditText().getText().toString());
                }
            }
        });
    }

    /**
     * Nothing to release. bind only sets a click listener, which stays on the button after unbind.
     */
    @Override
    public void unbind() {

    }

    private final class RegistrationNumberEditTextLookup extends b.e.b.k implements b.e.a.a_2 {
        public final EditText find() {
            // Returns null if the layout has no R.id.license_plate_input_field. Validation then
            // fails on first use.
            View view = RegistrationNumberStep.this.getView().findViewById(R.id.license_plate_input_field);
            return (EditText) view;
        }

        @Override
        public Object aj_() {
            return find();
        }

        RegistrationNumberEditTextLookup() {
            super(0);
        }
    }

    private final class RegistrationNumberLayoutLookup extends b.e.b.k implements b.e.a.a_2 {
        public final TextInputLayout find() {
            // Must be a TextInputLayout, or the cast throws ClassCastException on first access.
            View view = RegistrationNumberStep.this.getView().findViewById(R.id.license_plate_input_container);
            return (TextInputLayout) view;
        }

        @Override
        public Object aj_() {
            return find();
        }

        RegistrationNumberLayoutLookup() {
            super(0);
        }
    }

    private final class ActionViewLookup extends b.e.b.k implements b.e.a.a_2 {
        public final View find() {
            View view = RegistrationNumberStep.this.getView().findViewById(R.id.setup_action_button);
            return view;
        }

        @Override
        public Object aj_() {
            return find();
        }

        ActionViewLookup() {
            super(0);
        }
    }
}
