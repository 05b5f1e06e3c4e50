/*
 * Declares what the home screen observes. There is one stream per card slot, each emitting
 * HomeItem cards, plus a user stream emitting ProfileItem header data.
 */
package io.cytenix.akolyt.home;

import io.cytenix.akolyt.Presenter;

public interface HomeContract {

    public interface HomePresenter extends Presenter {
        io.reactivex.Observable<HomeItem> diagnosticStream();

        io.reactivex.Observable<HomeItem> lastTripStream();

        io.reactivex.Observable<HomeItem> locationStream();

        io.reactivex.Observable<HomeItem> maintenanceStream();

        io.reactivex.Observable<HomeItem> newsStream();

        io.reactivex.Observable<HomeItem> profileStream();

        io.reactivex.Observable<ProfileItem> userStream();
    }
}
