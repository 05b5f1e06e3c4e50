package io.cytenix.akolyt.home;

import io.cytenix.akolyt.Presenter;

/**
 * Presenter side of the home screen: one stream per card kind.
 */
public interface HomeContract {

    public interface HomePresenter extends Presenter {
        io.d.l<HomeItem> diagnosticStream();

        io.d.l<HomeItem> lastTripStream();

        io.d.l<HomeItem> locationStream();

        io.d.l<HomeItem> maintenanceStream();

        io.d.l<HomeItem> newsStream();

        io.d.l<HomeItem> profileStream();

        /**
         * Carries ProfileItem, unlike the HomeItem streams above.
         */
        io.d.l<ProfileItem> userStream();
    }
}
