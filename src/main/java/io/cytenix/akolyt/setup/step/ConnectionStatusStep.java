/*
 * Shows dongle connection progress. bind subscribes to the presenter's connection-state stream
 * and, for each state, puts a matching string resource into the status TextView, which is looked
 * up lazily in the step view. unbind disposes the subscription. Each listed state maps to its own
 * text; a null state or one not listed throws IllegalStateException inside the consumer.
 */
package io.cytenix.akolyt.setup.step;

import android.view.View;
import android.widget.TextView;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.setup.SetupContract;
import io.cytenix.akolyt.setup.SetupPresenter;

public final class ConnectionStatusStep implements SetupStep {
    private final SetupContract.StepType stepType;
    private final kotlin.Lazy statusView$delegate;
    private final View stepView;
    private final SetupPresenter viewModel;
    private io.reactivex.disposables.Disposable subscription;

    public ConnectionStatusStep(View stepView, SetupPresenter dongleSetupViewModel) {
        super();
        this.stepView = stepView;
        viewModel = dongleSetupViewModel;
        stepType = SetupContract.StepType.CONNECT;
        // The Lazy defers findViewById for the status view until the first state arrives and
        // reuses the found view after that.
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
        // States are received on the io scheduler and delivered on the main thread, since the
        // consumer sets text on a view.
        subscription = viewModel.getConnectionStates()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object obj) {
                        onConnectionState((SetupContract.DongleState) obj);
                    }

                    public final void onConnectionState(SetupContract.DongleState state) {
                        if (state != null) {
                            // Every case returns after setting text, so only null or a value
                            // outside the eight listed ones reaches the throw; for example
                            // CAR_CHECKED shows the car_checked string and NEED_CAR_SIGNATURE
                            // shows the car_signature_unknown string.
                            switch (state) {
                                case CONNECTING:
                                {
                                    int statusText = R.string.setup_connection_to_device_step_status_connecting;
                                    // Context.getText returns a CharSequence that keeps any
                                    // styling in the resource, which getString would drop.
                                    getStatusView().setText(getView().getContext().getText(statusText));
                                    return;
                                }
                                case DISCONNECTED:
                                {
                                    int statusText = R.string.setup_connection_to_device_step_status_disconnected;
                                    getStatusView().setText(getView().getContext().getText(statusText));
                                    return;
                                }
                                case CONNECTED:
                                {
                                    int statusText = R.string.setup_connection_to_device_step_status_connected;
                                    getStatusView().setText(getView().getContext().getText(statusText));
                                    return;
                                }
                                case TOKEN_ACCEPTED:
                                {
                                    int statusText = R.string.setup_connection_to_device_step_status_token_accepted;
                                    getStatusView().setText(getView().getContext().getText(statusText));
                                    return;
                                }
                                case FIRMWARE_CHECKED:
                                {
                                    int statusText = R.string.setup_connection_to_device_step_status_firmware_checked;
                                    getStatusView().setText(getView().getContext().getText(statusText));
                                    return;
                                }
                                case EULA_CHECKED:
                                {
                                    int statusText = R.string.setup_connection_to_device_step_status_eula_checked;
                                    getStatusView().setText(getView().getContext().getText(statusText));
                                    return;
                                }
                                case CAR_CHECKED:
                                {
                                    int statusText = R.string.setup_connection_to_device_step_status_car_checked;
                                    getStatusView().setText(getView().getContext().getText(statusText));
                                    return;
                                }
                                case NEED_CAR_SIGNATURE:
                                {
                                    int statusText = R.string.setup_connection_to_device_step_status_car_signature_unknown;
                                    getStatusView().setText(getView().getContext().getText(statusText));
                                    return;
                                }
                                default:
                                    break;
                            }
                        }
                        // Reached for null or an unlisted state; throwing inside the consumer also
                        // ends the subscription, so later states are no longer shown.
                        throw new IllegalStateException("unknown connection status");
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

    private final class StatusViewLookup extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        public final TextView find() {
            // Resolved through getView, so the step view must contain a view with id status that
            // is a TextView.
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
