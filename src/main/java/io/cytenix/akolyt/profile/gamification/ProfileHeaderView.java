/*
 * A compound header that inflates its own layout and shows the nickname and the points to the next
 * level. All avatar work goes to a PictureUploadController built on the avatar container. bind
 * fills the texts, and every other public method forwards to one controller call.
 */
package io.cytenix.akolyt.profile.gamification;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.cytenix.akolyt.PermissionRequester;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.profile.ProfileFragment;
import io.cytenix.core.progress.LevelProgress;
import io.cytenix.core.user.User;

public class ProfileHeaderView extends RelativeLayout {

    private TextView nicknameView;
    private TextView pointsView;
    private PictureUploadController avatarView;

    public ProfileHeaderView(Context context) {
        super(context);
        initViews(context);
    }

    public ProfileHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ProfileHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates with this view as parent, so the ids below are found among its children. Every
     * constructor calls it.
     */
    public void initViews(Context context) {
        inflate(context, R.layout.view_edit_profile, this);
        nicknameView = (TextView) findViewById(R.id.user_nickname);
        pointsView = (TextView) findViewById(R.id.user_points);
        avatarView = new PictureUploadController(findViewById(R.id.user_profile_avatar_level_view));
    }

    public void bind(User u, ProfileAvatarView.AvatarClickListener listener) {
        LevelProgress lp = new LevelProgress(u);
        // The points text is set only when a level up is possible. Otherwise it is cleared, so no
        // text from an earlier bind remains.
        if (lp.getCanLevelUp()) {
            // The format string takes the points still needed and the next level as its two
            // arguments.
            String pointsText = getResources().getString(R.string.profile_point_before_up, lp.getPointsToNext(), lp.getNextLevel());
            pointsView.setText(pointsText);
        } else {
            pointsView.setText("");
        }
        nicknameView.setText(u.getNickname());
        avatarView.showUploadState(u, listener);
    }

    public void showLoading() {
        // Passes null and true to applyUpload.
        avatarView.applyUpload(null, true);
    }

    /**
     * Calls hideUploading on the controller rather than animating a level.
     */
    public void animateLevel() {
        avatarView.hideUploading();
    }

    /**
     * Calls showUploading on the controller.
     */
    public void resetLevel() {
        avatarView.showUploading();
    }


    /**
     * The two overloads pass the PermissionRequester on with either a ProfileFragment or a
     * FragmentActivity, each to a different controller method.
     */
    public void bindAvatar(PermissionRequester prmsr, ProfileFragment pf) {
        avatarView.requestPermissionsFromFragment(prmsr, pf);
    }

    public void bindAvatar(PermissionRequester prmsr, androidx.fragment.app.FragmentActivity cf) {
        avatarView.requestPermissions(prmsr, cf);
    }
}
