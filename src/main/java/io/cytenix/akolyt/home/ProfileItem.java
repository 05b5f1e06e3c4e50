/*
 * Immutable profile entry that holds a name, an avatar URL, points, level and progress for
 * ProfileViewHolder. It uses the profile layout and returns span size 2, where every other item in
 * this package returns 1.
 */
package io.cytenix.akolyt.home;

import io.cytenix.akolyt.R;

public final class ProfileItem extends HomeItem {

    private final String name;
    private final String avatarUrl;
    private final int points;
    private final int level;
    /**
     * ProfileViewHolder rounds this float to an int before setting it on the progress bar.
     */
    private final float progress;
    private final int layoutRes = R.layout.item_home_profile;
    private final int viewType = 2;
    /**
     * This field is never assigned, so it keeps Java's default 0, and getSortOrder returns 0.
     */
    private int spanSize;

    public ProfileItem(String name, String avatarUrl, int points, int level, float progress) {
        super(null);

        this.name = name;
        this.avatarUrl = avatarUrl;
        this.points = points;
        this.level = level;
        this.progress = progress;
    }

    public final String getName() {
        return name;
    }

    public final String getAvatarUrl() {
        return avatarUrl;
    }

    public final int getPoints() {
        return points;
    }

    public final int getLevel() {
        return level;
    }

    public final float getProgress() {
        return progress;
    }

    @Override
    public int getLayoutId() {
        return layoutRes;
    }

    @Override
    public int getSpanSize() {
        return viewType;
    }

    @Override
    public int getSortOrder() {
        return spanSize;
    }
}
