/*
 * Contract for the garage screen's view model: garage and error streams, three contact actions
 * taking a Context, and loading of the current car.
 */
package io.cytenix.akolyt.car.garage;

import android.content.Context;

import io.cytenix.akolyt.Presenter;

public interface GarageContract {
    public interface GarageViewModel extends Presenter {
        io.reactivex.subjects.Subject<Garage> observeGarage();
        io.reactivex.subjects.Subject<Throwable> observeErrors();

        void openGarage(Context context);

        void sendMail(Context context);

        void callGarage(Context context);

        void loadCurrentCar();
    }
}
