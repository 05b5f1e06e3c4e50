/*
 * Loads the current user through UserLoader and aligns its three challenge progress values with
 * the game manager's targets. When updateTargets returns true, the progress fields are replaced by
 * the targets and the user is saved off the main thread. The ProfileLoadListener hears onSuccess
 * after the refresh or the save, and onFailure if loading or saving fails.
 */
package io.cytenix.akolyt.profile;

import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.challenge.ChallengeManager;
import io.cytenix.akolyt.challenge2.ChallengeDistances;
import io.cytenix.akolyt.profile.user.UserLoader;
import io.cytenix.core.user.User;
import io.cytenix.core.user.UserMapper;
import io.cytenix.dto.UserDTO;
import io.reactivex.Completable;

public class ProfileLoader {
    public interface ProfileLoadListener {
        void onSuccess();
        void onFailure();
    }

    public void loadProfile(final ProfileLoadListener listener) {
        UserLoader userLoader = new UserLoader(ServiceLocator.INSTANCE.getServerApi(), new UserLoader.Callback2() {
            @Override
            public void onSuccess(User user) {
                updateGameProgress(user, listener);
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }
        });
        userLoader.load();
    }

    private void updateGameProgress(User user, ProfileLoadListener listener) {
        // The user service is refreshed before the targets are compared, and again after a
        // successful save. Without a save the listener hears of success once that refresh ends.
        Completable refreshed = ServiceLocator.INSTANCE.getUserService().refresh();

        ChallengeManager gameManager = ServiceLocator.INSTANCE.getGameManager();
        // A true result is the only case that leads to a save, and getTargets then supplies the
        // values written back.
        boolean updateUser = gameManager.updateTargets(Double.valueOf(user.getFreerideProgress()),
                Double.valueOf(user.getAppropriateGearProgress()), Double.valueOf(user.getConstantSpeedProgress()));

        if (updateUser) {
            // prepare db save
            ChallengeDistances targets = gameManager.getTargets();
            UserDTO userDTO = new UserMapper().toDto(user);
            userDTO.setFreerideProgress(targets.freeride);
            userDTO.setAppropriateGearProgress(targets.appropriateGear);
            userDTO.setConstantSpeedProgress(targets.constantSpeed);

            saveUser(userDTO, listener);
        } else {
            refreshed.subscribe(listener::onSuccess);
        }
    }

    private void saveUser(UserDTO user, ProfileLoadListener listener) {
        // The save runs on the io scheduler and its result is handled on the Android main thread,
        // so on this path the listener is called there.
        ServiceLocator.INSTANCE.getUserDataSource()
                .updateUser(new UserMapper().toUser(user))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((u) -> onUserSaved(listener, u), (e) -> onUserSaveFailed(listener, e));
    }

    private static void onUserSaved(ProfileLoadListener listener, User user) throws Exception {
        // The returned Completable is not waited on here, so the listener hears success without
        // waiting for this second refresh.
        ServiceLocator.INSTANCE.getUserService().refresh();
        listener.onSuccess();
    }

    private static void onUserSaveFailed(ProfileLoadListener listener, Throwable e) throws Exception {
        // The Throwable is logged and goes no further; the listener only gets onFailure.
        timber.log.Timber.e(e);
        listener.onFailure();
    }
}
