package io.cytenix.akolyt.profile;

import io.cytenix.core.user.UserFacade;

/**
 * Shows the cached user straight away, then again once the profile load ends, whether it succeeded
 * or failed.
 */
public class ProfileUserPresenter implements ProfileLoader.ProfileLoadListener {

    private UserView view;
    private final ProfileLoader refresher;
    private final UserFacade userDataSource;
    private io.d.b.b_2 subscription;

    public ProfileUserPresenter(UserView loginView, UserFacade userDataSource) {
        view = loginView;
        this.userDataSource = userDataSource;
        refresher = new ProfileLoader();
    }

    public void start() {
        showUserFromCache();
        refresher.loadProfile(this);
    }

    @Override
    public void onSuccess() {
        showUserFromCache();
    }

    @Override
    public void onFailure() {
        showUserFromCache();
    }

    @SuppressWarnings("CheckResult")
    private void showUserFromCache() {
        // Without a view the reload is logged and skipped.
        if (view == null) {
            d.a.a_2.a("showUserFromCache called but view is null");
            return;
        }
        // Each call replaces the stored subscription with the new one.
        subscription = userDataSource.getUser()
                  .b(io.d.h.a_2.b())
                  .a(io.d.a.b.a_2.a())
                  .a(user -> view.showUser(user), ProfileUserPresenter::logLoadError);
    }

    private static void logLoadError(final Throwable throwable) throws Exception {
        d.a.a_2.b(throwable, "Error geting user");
    }
}
