/*
 * Couples the action button to the presenter's startUpgrade and one GPRS-state subscription to a
 * status text and a progress bar. A tap disables the button and only an error event enables it
 * again, so one tap starts at most one update until a failure. bind and unbind may alternate, each
 * bind making a fresh subscription.
 */
package io.cytenix.akolyt.setup.step;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.setup.SetupContract;
import io.cytenix.akolyt.setup.SetupPresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Offers the update the dongle fetches itself over GPRS: the action button starts it, and each
 * GPRS event of the presenter shows as the status (checking, downloading, writing with its
 * progress, or failed, after which the button can start it again).
 */
public final class UpdateStatusStep implements SetupStep {
    private final View stepView;
    private final SetupPresenter viewModel;
    /**
     * Replaced on each bind and disposed in unbind.
     */
    private Disposable subscription;

    public UpdateStatusStep(View stepView, SetupPresenter dongleSetupViewModel) {
        this.stepView = stepView;
        this.viewModel = dongleSetupViewModel;
    }

    @Override
    public View getView() {
        return stepView;
    }

    @Override
    public void bind() {
        View actionView = stepView.findViewById(R.id.setup_action_button);
        actionView.setOnClickListener(view -> {
            // Disabled before the start so further taps cannot start a second update while one
            // runs.
            actionView.setEnabled(false);
            viewModel.startUpgrade();
        });
        subscription = viewModel.getGprsStates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showGprsEvent, timber.log.Timber::e);
    }

    private void showGprsEvent(SetupContract.GprsEvent event) {
        TextView status = stepView.findViewById(R.id.status);
        ProgressBar progress = stepView.findViewById(R.id.progress);
        if (event instanceof SetupContract.GprsEvent.GprsChecking) {
            status.setText(R.string.setup_update_status_checking);
        } else if (event instanceof SetupContract.GprsEvent.GprsDownloading) {
            status.setText(R.string.setup_update_status_downloading);
        } else if (event instanceof SetupContract.GprsEvent.GprsWriting) {
            // A writing event without a progress shows 0; a progress of 42 is set as is. Checking
            // and downloading leave the bar where it was.
            Integer percent = ((SetupContract.GprsEvent.GprsWriting) event).getProgress();
            status.setText(R.string.setup_update_status_writing);
            progress.setProgress(percent != null ? percent : 0);
        } else if (event instanceof SetupContract.GprsEvent.GprsError) {
            status.setText(R.string.setup_error_dongle_update_error);
            // The only place the button comes back, so the user can retry after a failure.
            stepView.findViewById(R.id.setup_action_button).setEnabled(true);
        }
    }

    @Override
    public void unbind() {
        // Null when unbind comes before any bind.
        if (subscription != null) {
            subscription.dispose();
        }
    }
}
