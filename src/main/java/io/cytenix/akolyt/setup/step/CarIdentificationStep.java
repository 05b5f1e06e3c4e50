package io.cytenix.akolyt.setup.step;

import android.view.View;
import android.widget.TextView;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.setup.CarSetupPresenter;
import io.cytenix.akolyt.setup.SetupContract;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Setup step shown while the car is being identified. Only a successful signature fetch changes
 * the status text. Every other event leaves it unchanged.
 */
public final class CarIdentificationStep implements SetupStep {
    private final SetupContract.StepType stepType;
    private final View stepView;
    private final b.d_2 statusView$delegate;
    private final CarSetupPresenter viewModel;
    private io.d.b.b_2 subscription;
    private final LottieAnimationView animationView;

    public CarIdentificationStep(View stepView, CarSetupPresenter viewModel) {
        super();
        this.stepView = stepView;
        this.viewModel = viewModel;
        stepType = SetupContract.StepType.IDENTIFY_CAR;
        // Looked up once, at construction. If stepView lacks this id, the field is null and bind
        // fails on the first setProgress call.
        View view = getView().findViewById(R.id.car_identification_animation);
        animationView = (LottieAnimationView) view;
        statusView$delegate = b.e_2.a(new StatusViewLookup());
    }

    private final TextView getStatusView() {
        b.d_2 statusView$delegate = this.statusView$delegate;
        return (TextView) statusView$delegate.a();
    }

    @Override
    public View getView() {
        return stepView;
    }

    @Override
    public void bind() {
        // Resets the animation to its first frame on every bind, so a step that is shown again
        // starts from the beginning.
        animationView.setProgress(0.0F);
        subscription = viewModel.getPosition()
                .b(io.d.h.a_2.b())
                .a(io.d.a.b.a_2.a())
                .a(new io.d.d.d_2() {
                    @Override
                    public void accept(Object obj) {
                        onSignatureEvent((SetupContract.SignatureEvent) obj);
                    }

                    public final void onSignatureEvent(SetupContract.SignatureEvent event) {
                        // A null event skips the switch. Events other than GET_SIGNATURE_SUCCESS
                        // fall to default and do nothing.
                        if (event != null) {
                            switch (event) {
                                case GET_SIGNATURE_SUCCESS:
                                    getStatusView().setText((CharSequence) "car signature checked");
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                });
        // Runs on every bind, right after the subscription has been set up.
        viewModel.stopDongleSession();
    }

    @Override
    public void unbind() {
        // The field is null if unbind runs before any bind. It is not cleared after dispose, so a
        // second unbind calls dispose again.
        io.d.b.b_2 subscription = this.subscription;
        if (subscription != null) {
            subscription.dispose();
        }
    }

    private final class StatusViewLookup extends b.e.b.k implements b.e.a.a_2 {
        public final TextView find() {
            View view = getView().findViewById(R.id.status);
            return (TextView) view;
        }
        @Override
        public Object aj_() {
            return find();
        }

        StatusViewLookup() {
            super(0);
        }
    }
}
