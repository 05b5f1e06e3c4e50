/*
 * Base for the statistics list's RecyclerView rows. The companion's create turns an adapter view
 * type into one of four holder subclasses with the matching layout, and bindCommon styles a bound
 * row from the rating that its item's state resolver produces. Subclasses implement bind, and
 * bindCommon asks for the rating again on every call, so a row's colours follow the resolver's
 * current result.
 */
package io.cytenix.akolyt.trip.statistics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import io.cytenix.akolyt.R;

/**
 * Base view holder for statistics feature views.
 */
public abstract class StatItemViewHolder extends RecyclerView.ViewHolder {

    public abstract void bind(TripStatItem item);

    public static final class Companion {

        private Companion() { }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * View types are checked in order against each subclass companion's getViewType, so if two
         * returned the same number the first branch would win. The three unlocked holders share
         * item_stat_unlocked and differ only in the class built, while the locked holder gets
         * item_stat_locked; inflating with attachToRoot false leaves attaching the row to the
         * RecyclerView.
         */
        public final StatItemViewHolder create(int viewType, ViewGroup parent) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(parent, "parent");
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            if (viewType == DistanceStatViewHolder.Companion.getViewType()) {
                View view = inflater.inflate(R.layout.item_stat_unlocked, parent, false);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(UNLOCKE…AYOUT_RES, parent, false)");
                return new DistanceStatViewHolder(view);
            } else if (viewType == DurationStatViewHolder.Companion.getViewType()) {
                View view = inflater.inflate(R.layout.item_stat_unlocked, parent, false);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(UNLOCKE…AYOUT_RES, parent, false)");
                return new DurationStatViewHolder(view);
            } else if (viewType == CountStatViewHolder.Companion.getViewType()) {
                View view = inflater.inflate(R.layout.item_stat_unlocked, parent, false);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(UNLOCKE…AYOUT_RES, parent, false)");
                return new CountStatViewHolder(view);
            } else if (viewType == LockedStatViewHolder.Companion.getViewType()) {
                View view = inflater.inflate(R.layout.item_stat_locked, parent, false);
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(LOCKED_LAYOUT_RES, parent, false)");
                return new LockedStatViewHolder(view);
            } else {
                // A number that matches none of the four companions fails fast here instead of
                // producing a holder with the wrong layout.
                throw new IllegalArgumentException("Unknown view type");
            }
        }

    }

    /**
     * The DefaultConstructorMarker overload only forwards to the private constructor so this
     * single companion can be built.
     */
    public static final Companion Companion = new Companion(null);

    public StatItemViewHolder(final View itemView) {
        super(itemView);
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(itemView, "itemView");
    }

    protected final void bindCommon(TripStatItem item) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(item, "item");

        // Views are looked up on every bind rather than cached, so a recycled row is restyled from
        // scratch each time.
        View container = itemView.findViewById(R.id.item_stat_container);
        TextView titleView = itemView.findViewById(R.id.stat_title);
        TextView valueView = itemView.findViewById(R.id.stat_value);
        TextView communityValueView = itemView.findViewById(R.id.stat_community_value);
        // The resolver is a no-argument function whose result is cast to StatRating; each rated
        // case sets the background and all three text colours together, so a recycled row keeps no
        // colours from an earlier rating.
        switch ((StatRating) item.getStateResolver().invoke()) {
            case BAD:
                container.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.red));
                int redTextColor = ContextCompat.getColor(itemView.getContext(), R.color.light_primary_text);
                titleView.setTextColor(redTextColor);
                valueView.setTextColor(redTextColor);
                communityValueView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.light_primary_text));
                // setText with an int loads that string resource, so getSortOrder supplies the
                // title's string id here.
                titleView.setText(item.getSortOrder());
                break;
            case GOOD:
                // GOOD keeps the normal foreground background and colours only the title and value
                // green, with the community value in the secondary text colour.
                container.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.foreground));
                int greenTextColor = ContextCompat.getColor(itemView.getContext(), R.color.green);
                titleView.setTextColor(greenTextColor);
                valueView.setTextColor(greenTextColor);
                communityValueView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.secondary_text));
                titleView.setText(item.getSortOrder());
                break;
            case AVERAGE:
                container.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.orange));
                int orangeTextColor = ContextCompat.getColor(itemView.getContext(), R.color.light_primary_text);
                titleView.setTextColor(orangeTextColor);
                valueView.setTextColor(orangeTextColor);
                communityValueView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.light_primary_text));
                titleView.setText(item.getSortOrder());
                break;
            // Locked rows touch only the title, resolving the string id explicitly, and then reach
            // default, which does nothing more.
            case LOCKED: {
                titleView.setText(itemView.getResources().getString(item.getSortOrder()));
            }
            default:
                break;
        }
    }

}
