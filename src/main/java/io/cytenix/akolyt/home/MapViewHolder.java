/*
 * Binds a CarMapItem into its row. The date is formatted into the date text view, and Glide loads
 * the item's precomputed static map URL, center-cropped, into the map image. A tap on the row
 * emits the item through its click subject. Both child views are found lazily through kotlin.Lazy
 * delegates built from the two initializer classes, so each findViewById runs on the first bind
 * rather than in the constructor.
 */
package io.cytenix.akolyt.home;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.LazyKt;
import com.bumptech.glide.Glide;
import io.cytenix.akolyt.DateFormatter;

public final class MapViewHolder extends HomeItemViewHolder {

    public MapViewHolder(View view) {
        super(view);
        // Kotlin's lazy runs each initializer at most once; every later getValue call returns the
        // cached view.
        this.mapViewDelegate = LazyKt.lazy(new MapViewInitializer(view));
        this.dateViewDelegate = LazyKt.lazy(new DateViewInitializer(view));
    }

    @Override
    public void bind(HomeItem item) {
        // Binding any other HomeItem subtype makes this cast throw ClassCastException.
        CarMapItem carMapItem = (CarMapItem) item;
        View view = this.itemView;
        Context context = view.getContext();
        TextView dateView = getDateView();
        Resources resources = context.getResources();
        dateView.setText((CharSequence) new DateFormatter(resources).format(carMapItem.getDate(), 3, 3));
        // Glide.with(context) ties the load to that context. centerCrop fills the image view and
        // trims whichever dimension overflows.
        Glide.with(context).load(carMapItem.getStaticMapUrl()).centerCrop().into(getMapView());

        this.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        item.getClickSubject().onNext(item);
                    }
                }
        );
    }

    private final ImageView getMapView() {
        return (ImageView) this.mapViewDelegate.getValue();
    }

    private final TextView getDateView() {
        return (TextView) this.dateViewDelegate.getValue();
    }

    public static final Companion Companion = new Companion();

    private final kotlin.Lazy mapViewDelegate;
    private final kotlin.Lazy dateViewDelegate;

    public static final class Companion {
        private Companion() {
        }
    }
}
