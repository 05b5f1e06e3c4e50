/*
 * Fills a profile row from a ProfileItem. The constructor looks up the name, level and points
 * texts, the avatar image, its placeholder and the progress bar once. bind writes formatted
 * strings and the progress, then switches between the placeholder and a Glide-loaded avatar. Each
 * bind also resets the row's click listener so a tap emits the current item.
 */
package io.cytenix.akolyt.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.view.customview.CircleCropTransform;

public final class ProfileViewHolder extends HomeItemViewHolder {
    public ProfileViewHolder(View view) {
        // Each cast throws ClassCastException if the layout's view for that id has another type.
        // The placeholder stays a plain View because only its visibility changes.
        super(view);
        View name = view.findViewById(R.id.name);
        this.nameView = (TextView) name;
        View level = view.findViewById(R.id.level);
        this.levelView = (TextView) level;
        View points = view.findViewById(R.id.points);
        this.pointsView = (TextView) points;
        View avatar = view.findViewById(R.id.avatar);
        this.avatarView = (ImageView) avatar;
        View avatarEmpty = view.findViewById(R.id.avatar_empty);
        this.emptyAvatarView = avatarEmpty;
        View progress = view.findViewById(R.id.progress);
        this.progressBar = (ProgressBar) progress;
    }

    @Override
    public void bind(HomeItem item) {
        // Binding any other item type throws ClassCastException here.
        ProfileItem profileItem = (ProfileItem) item;
        TextView nameText = this.nameView;
        View nameItemView = this.itemView;
        // The name fills the greeting resource's format argument. Level and points are boxed to
        // Integer below for the same kind of resource formatting.
        nameText.setText((CharSequence) nameItemView.getContext().getString(R.string.home_profile_hello, profileItem.getName()));
        TextView levelText = this.levelView;
        View levelItemView = this.itemView;
        levelText.setText((CharSequence) levelItemView.getContext().getString(R.string.home_profile_level, Integer.valueOf(profileItem.getLevel())));
        TextView pointsText = this.pointsView;
        View pointsItemView = this.itemView;
        pointsText.setText((CharSequence) pointsItemView.getContext().getString(R.string.home_profile_points, Integer.valueOf(profileItem.getPoints())));
        // Math.round on a float rounds half up, so a progress of 42.5 shows 43 and 42.4 shows 42.
        // ProgressBar clamps the value to its own range.
        this.progressBar.setProgress(Math.round(profileItem.getProgress()));
        // Without an avatar URL, the image is INVISIBLE so it keeps its space, and the
        // placeholder is VISIBLE.
        if (profileItem.getAvatarUrl() == null) {
            this.avatarView.setVisibility(View.INVISIBLE);
            this.emptyAvatarView.setVisibility(View.VISIBLE);
        } else {
            // With a URL, the placeholder is GONE and the avatar is loaded with a single
            // CircleCropTransform applied.
            this.avatarView.setVisibility(View.VISIBLE);
            this.emptyAvatarView.setVisibility(View.GONE);
            View avatarItemView = this.itemView;
            com.bumptech.glide.DrawableTypeRequest<String> request = Glide.with(avatarItemView.getContext()).load(profileItem.getAvatarUrl());
            com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] transformations = new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[1];
            View transformItemView = this.itemView;
            transformations[0] = new CircleCropTransform(transformItemView.getContext());
            // Glide's into clears any earlier request on this image view, so a recycled row does
            // not end up showing a previous avatar.
            request.transform(transformations).into(this.avatarView);
        }

        // The listener is set on every bind so that it captures the current item rather than one
        // from an earlier binding.
        this.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        item.getClickSubject().onNext(item);
                    }
                }
        );
    }

    public static final Companion Companion = new Companion();

    private final TextView nameView;
    private final TextView levelView;
    private final TextView pointsView;
    private final ImageView avatarView;
    private final View emptyAvatarView;
    private final ProgressBar progressBar;

    public static final class Companion {
        private Companion() {
        }
    }
}
