/*
 * Feeds a UserView the user from the data source, once straight away and again after a
 * ProfileLoader refresh finishes. The reload runs whether the refresh succeeded or failed, so the
 * view receives the current data either way. Reads run on the io scheduler, and results reach the
 * view on the main thread.
 */
package io.cytenix.akolyt.profile;

import io.cytenix.core.user.UserFacade;

public class ProfileUserPresenter implements ProfileLoader.ProfileLoadListener {

    private UserView view;
    private final ProfileLoader refresher;
    private final UserFacade userDataSource;
    private io.reactivex.disposables.Disposable subscription;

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
        if (view == null) {
            timber.log.Timber.d("showUserFromCache called but view is null");
            return;
        }
        // Each call replaces the stored subscription. Errors are only logged, so the view keeps
        // its last user.
        subscription = userDataSource.getUser()
                  .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                  .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                  .subscribe(user -> view.showUser(user), ProfileUserPresenter::logLoadError);
    }

    private static void logLoadError(final Throwable throwable) throws Exception {
        timber.log.Timber.e(throwable, "Error geting user");
    }
}
