/*
 * Decides where the app goes once the user is signed in. navigateNext starts the foreground dongle
 * service, then reads the device and the locally stored car one after the other off the main
 * thread, and checks that the car is complete. Back on the main thread it opens the main screen or
 * the matching setup screen, finishing this activity either way. The subscription is kept in a
 * field so that onDestroy can cancel a lookup still in flight.
 */
package io.cytenix.akolyt.login;

import android.content.Intent;

import androidx.core.content.ContextCompat;

import io.reactivex.disposables.Disposable;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.activity.GamificationActivity;
import io.cytenix.akolyt.dongle.DongleService;
import io.cytenix.akolyt.main.MainActivity;
import io.cytenix.akolyt.setup.SetupActivity;
import io.cytenix.akolyt.setup.SetupContract;
import io.cytenix.core.car.CarLookupException;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.car.DeviceException;
import io.cytenix.core.device.DeviceRepository;
import io.cytenix.core.device.LocalDeviceException;

public abstract class BaseLoginActivity extends GamificationActivity {

    private Disposable disposable;

    public final void navigateNext() {

        // Started before the lookups, so the service runs whichever screen is opened next.
        startDongleService();

        DeviceRepository deviceDataSource = ServiceLocator.INSTANCE.getDeviceDataSource();
        CarRepository carDataSource = ServiceLocator.INSTANCE.getCarDataSource();

        // The device value itself is unused, because CarLoadFunction ignores it and only the
        // device read has to succeed before the car read. A failure at any step skips the rest and
        // goes straight to the error handler. toCompletable drops the car, so success means both
        // reads passed the completeness check.
        disposable = deviceDataSource
                .getDevice()
                .flatMap(new CarLoadFunction(carDataSource))
                .doOnSuccess(CarCheckConsumer.INSTANCE)
                .toCompletable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> launchAndFinish(new Intent(this, MainActivity.class)),
                        error -> {
                            timber.log.Timber.w(error);
                            // Device errors restart setup from its beginning. A missing or
                            // incomplete car, including the CarLookupException thrown by
                            // CarCheckConsumer, opens setup directly at the car information step.
                            // Any other error is rethrown wrapped in a RuntimeException.
                            if (error instanceof LocalDeviceException || error instanceof DeviceException) {
                                launchAndFinish(new Intent(this, SetupActivity.class));
                            } else if (error instanceof CarLookupException) {
                                Intent intent = new Intent(this, SetupActivity.class);
                                intent.putExtra("move_to_step_key", SetupContract.StepType.CAR_INFORMATION);
                                launchAndFinish(intent);
                            } else {
                                throw new RuntimeException(error);
                            }
                        });
    }

    private void startDongleService() {
        Intent intent = new Intent(this, DongleService.class);
        ContextCompat.startForegroundService(getApplicationContext(), intent);
    }

    /**
     * Finishing removes the login screen from the back stack, so Back from the next screen does
     * not return here.
     */
    private void launchAndFinish(Intent intent) {
        startActivity(intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
