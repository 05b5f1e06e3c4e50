/*
 * Shows firmware flash progress for as long as the step is bound. bind subscribes to the
 * presenter's flash event stream, moves delivery to the main thread and hands each event to
 * showFlashEvent; the stream completes after the first FlashDone. Any error ends the subscription:
 * a timeout goes to the presenter's onDongleUpdateTimeout, and anything else is only logged.
 * unbind disposes whatever subscription bind last stored.
 */
package io.cytenix.akolyt.setup.step;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.setup.SetupContract;
import io.cytenix.akolyt.setup.SetupPresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Shown while the phone flashes the dongle's firmware: the presenter's flash events move the
 * progress bar until the flash is done. When no event comes for a minute, the update has timed out.
 */
public final class WaitForUpgradeStep implements SetupStep {
    /**
     * RxJava's timeout restarts on every event, so this is the longest gap allowed between two
     * events, counting the wait for the first one, not a limit on the whole flash.
     */
    private static final long TIMEOUT_SECONDS = 60;
    private final View stepView;
    private final SetupPresenter viewModel;
    private Disposable subscription;

    public WaitForUpgradeStep(View stepView, SetupPresenter dongleSetupViewModel) {
        this.stepView = stepView;
        this.viewModel = dongleSetupViewModel;
    }

    @Override
    public View getView() {
        return stepView;
    }

    @Override
    public void bind() {
        // takeUntil passes the FlashDone event on before completing, so the done text still shows;
        // timeout comes after it, so completion also stops the timer, and observeOn comes last
        // because both callbacks touch views.
        subscription = viewModel.getFlashStates()
                .takeUntil(event -> event instanceof SetupContract.FlashEvent.FlashDone)
                .timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showFlashEvent, this::onFlashError);
    }

    private void showFlashEvent(SetupContract.FlashEvent event) {
        ProgressBar progress = stepView.findViewById(R.id.progress);
        if (event instanceof SetupContract.FlashEvent.FlashProgress) {
            progress.setProgress(((SetupContract.FlashEvent.FlashProgress) event).getProgress());
        } else {
            progress.setProgress(100);
            ((TextView) stepView.findViewById(R.id.status)).setText(R.string.setup_wait_for_upgrade_done);
        }
    }

    private void onFlashError(Throwable error) {
        if (error instanceof TimeoutException) {
            viewModel.onDongleUpdateTimeout();
        } else {
            timber.log.Timber.e(error);
        }
    }

    @Override
    public void unbind() {
        if (subscription != null) {
            subscription.dispose();
        }
    }
}
