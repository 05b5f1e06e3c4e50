/*
 * Shows the car identification step of setup. bind rewinds the Lottie animation, subscribes to the
 * presenter's signature events and writes a status line when the signature read succeeds. unbind
 * disposes that subscription. The status TextView is looked up lazily on first use, but the
 * animation view is looked up once in the constructor, so the step view must already contain it
 * when the step is built.
 */
package io.cytenix.akolyt.setup.step;

import android.view.View;
import android.widget.TextView;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.setup.CarSetupPresenter;
import io.cytenix.akolyt.setup.SetupContract;

import com.airbnb.lottie.LottieAnimationView;

public final class CarIdentificationStep implements SetupStep {
    private final SetupContract.StepType stepType;
    private final View stepView;
    private final kotlin.Lazy statusView$delegate;
    private final CarSetupPresenter viewModel;
    private io.reactivex.disposables.Disposable subscription;
    private final LottieAnimationView animationView;

    public CarIdentificationStep(View stepView, CarSetupPresenter viewModel) {
        super();
        this.stepView = stepView;
        this.viewModel = viewModel;
        stepType = SetupContract.StepType.IDENTIFY_CAR;
        // Looked up eagerly, unlike the status view, which waits for the first getStatusView call.
        View view = getView().findViewById(R.id.car_identification_animation);
        animationView = (LottieAnimationView) view;
        // The Lazy runs StatusViewLookup once, on the first getStatusView call, and returns the
        // cached view after that.
        statusView$delegate = kotlin.LazyKt.lazy(new StatusViewLookup());
    }

    private final TextView getStatusView() {
        kotlin.Lazy statusView$delegate = this.statusView$delegate;
        return (TextView) statusView$delegate.getValue();
    }

    @Override
    public View getView() {
        return stepView;
    }

    @Override
    public void bind() {
        // Rewinds the animation to its first frame each time the step is bound.
        animationView.setProgress(0.0F);
        // Events are produced on the io scheduler and delivered on the main thread, because the
        // consumer changes a TextView and Android views may only be touched on that thread.
        subscription = viewModel.getPosition()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object obj) {
                        onSignatureEvent((SetupContract.SignatureEvent) obj);
                    }

                    // Only GET_SIGNATURE_SUCCESS changes the screen; other events and null leave
                    // the status text as it is.
                    public final void onSignatureEvent(SetupContract.SignatureEvent event) {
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
        // Called right after subscribing, so it runs whether or not any event has arrived yet.
        viewModel.stopDongleSession();
    }

    @Override
    public void unbind() {
        // Copied into a local and null-checked because unbind may come before any bind has set it.
        io.reactivex.disposables.Disposable subscription = this.subscription;
        if (subscription != null) {
            subscription.dispose();
        }
    }

    private final class StatusViewLookup extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        public final TextView find() {
            View view = getView().findViewById(R.id.status);
            return (TextView) view;
        }
        @Override
        public Object invoke() {
            return find();
        }

        StatusViewLookup() {
            super(0);
        }
    }
}
