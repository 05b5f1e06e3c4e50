package io.cytenix.akolyt.activity;

import android.app.Activity;
import android.content.Intent;

import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.profile.ProfileLoader;
import io.cytenix.akolyt.profile.gamification.AvatarUploader;

/**
 * Base of the screens from which the avatar can be changed: the picker that
 * ImageCaptureHelper.launchPicker opens answers here, with request code 10, and a picked or taken
 * picture is handed to AvatarUploader.
 */
public abstract class GamificationActivity extends BaseActivity {

    static final int AVATAR_REQUEST_CODE = 10;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AVATAR_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            new AvatarUploader(new ProfileLoader(), ServiceLocator.INSTANCE.getLegacyUserRepository(),
                    BusFacade.INSTANCE, ServiceLocator.INSTANCE.getServerApi())
                    .onIntent(data, getApplicationContext());
        }
    }
}
