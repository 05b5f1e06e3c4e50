/*
 * Immutable home-list entry for a car position. It stores a date and coordinates, and the
 * constructor builds a static map image URL once, centered on those coordinates at zoom 15 and
 * 400x300 pixels; MapViewHolder later loads that URL. getLayoutId, getSpanSize (1) and
 * getSortOrder (5) all return fixed values.
 */
package io.cytenix.akolyt.home;

import io.cytenix.akolyt.R;

import java.util.Date;

public final class CarMapItem extends HomeItem {

    private final Date date;
    private final double latitude;
    private final double longitude;
    private final int layoutRes = R.layout.item_home_car;
    private final int viewType = 1;
    private final int spanSize = 5;
    private final String staticMapUrl;

    public CarMapItem(Date date, double latitude, double longitude) {
        super(null);
        this.date = date;
        this.latitude = latitude;
        this.longitude = longitude;
        // The coordinates are appended with Double's default text form, so latitude 48.1 and
        // longitude 11.5 become center=48.1,11.5.
        staticMapUrl = "https://maps.googleapis.com/maps/api/staticmap"
                + "?center=" + latitude + "," + longitude
                + "&zoom=15"
                + "&size=400x300"
                + "&key=YOUR_API_KEY";
    }

    public final Date getDate() {
        return date;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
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

    public final String getStaticMapUrl() {
        return staticMapUrl;
    }
}
