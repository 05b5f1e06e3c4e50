/*
 * Binds a user's photo, level number and level gauge into views found in a given layout. bind
 * loads the photo, animates the gauge only when the user can level up and sends photo clicks to a
 * listener with a short re-enable delay. showLoading and showUser show and hide a spinner around a
 * reload.
 */
package io.cytenix.akolyt.profile.gamification;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.view.customview.CircleCropTransform;
import io.cytenix.core.progress.LevelProgress;
import io.cytenix.core.user.User;
import io.cytenix.core.user.UserDisplayInfo;

public class ProfileAvatarView {
    private TextView levelText;
    private ImageView photoView;
    private AnimatedProgressBar levelGauge;
    private ProgressBar progressSpinner;

    public ProfileAvatarView(View view) {
        levelText = (TextView) view.findViewById(R.id.profile_level_text);
        photoView = (ImageView) view.findViewById(R.id.profile_photo);
        levelGauge = (AnimatedProgressBar) view.findViewById(R.id.profile_level_gauge);
        progressSpinner = (ProgressBar) view.findViewById(R.id.profile_progress);
    }

    public void bind(User u, AvatarClickListener listener) {
        loadPhoto(u);

        LevelProgress lp = new LevelProgress(u);
        levelText.setText(String.valueOf(u.getLevel()));
        if (lp.getCanLevelUp()) {
            // Duration 100 makes the gauge read progress as a percentage: 25 maps to 25 * 360 /
            // 100 = 90 degrees.
            levelGauge.setDuration(100);
            levelGauge.animateTo(Math.round(lp.getProgressPercent()), 425, false);
        }
        photoView.setOnClickListener(view -> onPhotoClick(listener, view));
        photoView.setEnabled(true);

        progressSpinner.setVisibility(View.GONE);
    }

    private void onPhotoClick(AvatarClickListener listener, View view) {
        // The photo stays disabled until enablePhoto runs 120 ms later, so repeated taps in that
        // window are dropped. Handler() posts on the looper of the thread handling the click.
        photoView.setEnabled(false);

        listener.onPhotoClicked();

        new Handler().postDelayed(this::enablePhoto, 120);
    }

    private void enablePhoto() {
        photoView.setEnabled(true);
    }

    private void loadPhoto(User u) {
        String pictureUrl = new UserDisplayInfo(u).getPictureUrl();
        // String.valueOf turns a missing signature into "null". The signature is part of Glide's
        // cache key, so a new value makes the photo load again instead of coming from cache.
        String avatarUrl = String.valueOf(ServiceLocator.INSTANCE.getLegacyUserRepository().getAvatarUrlSignature());
        Context context = levelText.getContext();
        Glide.with(context)
                .load(pictureUrl)
                .signature(new com.bumptech.glide.signature.StringSignature(avatarUrl))
                .placeholder(R.drawable.ic_profile_add_photo)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransform(context)})
                .into(photoView);
    }

    public void showLoading() {
        progressSpinner.setVisibility(View.VISIBLE);
        photoView.setEnabled(false);
    }

    public void showUser(User u) {
        loadPhoto(u);
        photoView.setEnabled(true);
        progressSpinner.setVisibility(View.GONE);
    }

    public void animateLevel() {
        // Restarts the gauge animation only when its drawn arc differs from the target.
        levelGauge.animateToValue();
    }
    public void resetLevel() {
        levelGauge.resetSweep();
    }

    public interface AvatarClickListener {
        void onPhotoClicked();
    }
}
