package io.cytenix.akolyt.home;

import android.view.View;
import android.widget.ImageView;

import b.e.a.a_2;
import b.e.b.k;
import io.cytenix.akolyt.R;

/** Looks up the map view of the item on first access. */
final class MapViewInitializer extends k implements a_2<ImageView> {

    /**
     * Each call runs findViewById again and yields null if the item view holds no R.id.map.
     */
    @Override
    public ImageView aj_() {
        return (ImageView) this.itemView.findViewById(R.id.map);
    }

    MapViewInitializer(View view) {
        super(0);
        this.itemView = view;
    }

    private final View itemView;
}
