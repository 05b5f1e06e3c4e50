/*
 * Keeps a profile avatar view in step with picture-upload state and opens the image picker once
 * permissions allow it. The constructor registers the instance on the app event bus, so a sticky
 * EnabledHolder event arrives on the main thread, sets skipUpload, is removed from the bus, and
 * starts a user fetch whose result updates the avatar on the main thread. showUploadState reads
 * skipUpload to choose between a loading view and a bound avatar. unregister must be called to
 * take the instance off the bus. The permission methods check the missing permissions before
 * calling ImageCaptureHelper.launchPicker.
 */
package io.cytenix.akolyt.profile.gamification;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.Fragment;

import io.cytenix.akolyt.PermissionRequester;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.EnabledHolder;
import io.cytenix.core.user.User;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureUploadController {

    private final ProfileAvatarView pictureView;
    /**
     * Holds the enabled flag of the last EnabledHolder event. It is set only by
     * onPictureUploadEvent and read only by showUploadState.
     */
    private boolean skipUpload;

    public PictureUploadController(View view) {
        pictureView = new ProfileAvatarView(view);
        skipUpload = false;
        // Registering here means a sticky EnabledHolder that was already posted is delivered at
        // once. The bus keeps a reference to this instance until unregister is called.
        BusFacade.INSTANCE.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPictureUploadEvent(EnabledHolder enabledHolder) {
        skipUpload = enabledHolder.enabled;
        // Removing the sticky event means the state is handled once, so a later registration does
        // not receive the same event again.
        BusFacade.INSTANCE.removeStickyEvent(enabledHolder.getClass());
        // The user is loaded on the io scheduler and applied on the main thread. On an error it is
        // only logged, and the avatar stays as it was.
        ServiceLocator.INSTANCE.getUserDataSource().getUser()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((User user) -> uploadForUser(enabledHolder, user), PictureUploadController::logUserError);
    }

    private void uploadForUser(EnabledHolder enabledHolder, User user) throws Exception {
        applyUpload(user, enabledHolder.enabled);
    }

    private static void logUserError(Throwable throwable) throws Exception {
        timber.log.Timber.e(throwable, "Error retrieving user");
    }


    /**
     * The loading state wins over the user data. For example, after an EnabledHolder with
     * enabled=true, the view shows loading and the click listener is not bound.
     */
    public void showUploadState(User user, ProfileAvatarView.AvatarClickListener drawerNavigationController) {
        if (skipUpload) {
            pictureView.showLoading();
        } else {
            pictureView.bind(user, drawerNavigationController);
        }
    }

    public void unregister() {
        BusFacade.INSTANCE.unregister(this);
    }

    /**
     * Called from the event path with the event's enabled flag. A true flag shows loading, and a
     * false one shows the given user.
     */
    public void applyUpload(User user, boolean hasUploadStarted) {
        if (hasUploadStarted) {
            pictureView.showLoading();
        } else {
            pictureView.showUser(user);
        }
    }

    public void requestPermissions(PermissionRequester requester, Activity activity) {
        List<String> permissions = requester.getMissingPermissions(activity);
        // A permission counts as granted when it is absent from the missing list. For example,
        // missing = [CAMERA] gives grantedCamera=false and grantedStorage=true.
        boolean grantedCamera = !permissions.contains(Manifest.permission.CAMERA);
        boolean grantedStorage = !permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE);

        // The picker opens when at least one source is usable, with flags saying which ones. When
        // both permissions are missing, nothing happens, and no request is made here.
        if (grantedStorage || grantedCamera) {
            ImageCaptureHelper.launchPicker(activity, ServiceLocator.INSTANCE.getLegacyUserRepository(), grantedCamera, grantedStorage);
        }
    }

    public void requestPermissionsOrDefault(PermissionRequester requester, Activity activity) {
        // Below Android M, permissions are granted at install time, so the picker opens with both
        // sources enabled and no check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ImageCaptureHelper.launchPicker(activity, ServiceLocator.INSTANCE.getLegacyUserRepository(), true, true);
        } else {
            List<String> permissions = requester.getMissingPermissions(activity);
            if (permissions.isEmpty()) {
                ImageCaptureHelper.launchPicker(activity, ServiceLocator.INSTANCE.getLegacyUserRepository(), true, true);
            } else {
                // Missing permissions are requested instead of opening the picker, and this method
                // does not open the picker afterwards.
                requester.requestPermissions(activity, permissions);
            }
        }
    }

    public void requestPermissionsFromFragment(PermissionRequester permissionRequester, Fragment fragment) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ImageCaptureHelper.launchPicker(fragment.getActivity(), ServiceLocator.INSTANCE.getLegacyUserRepository(), true, true);
        } else {
            List<String> permissions = permissionRequester.getMissingPermissions(fragment.getActivity());
            if (permissions.isEmpty()) {
                ImageCaptureHelper.launchPicker(fragment.getActivity(), ServiceLocator.INSTANCE.getLegacyUserRepository(), true, true);
            } else {
                permissionRequester.requestPermissions(fragment, permissions);
            }
        }
    }

    public void showUploading() {
        pictureView.resetLevel();
    }

    public void hideUploading() {
        pictureView.animateLevel();
    }
}
