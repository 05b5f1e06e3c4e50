package io.cytenix.akolyt.home;

import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import io.cytenix.akolyt.R;

/** Looks up the map view of the item on first access. */
final class MapViewInitializer extends Lambda<ImageView> implements Function0<ImageView> {

    /**
     * Each call runs findViewById again and yields null if the item view holds no R.id.map.
     */
    @Override
    public ImageView invoke() {
        return (ImageView) this.itemView.findViewById(R.id.map);
    }

    MapViewInitializer(View view) {
        super(0);
        this.itemView = view;
    }

    private final View itemView;
}
