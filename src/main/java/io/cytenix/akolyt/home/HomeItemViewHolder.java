/*
 * Base holder for home cards, plus the factory that builds holders. The adapter passes an item's
 * layout id as the view type. create inflates that layout against the parent and then picks the
 * holder class paired with that layout. Subclasses implement bind to fill the inflated view from a
 * HomeItem each time the adapter binds a position.
 */
package io.cytenix.akolyt.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.cytenix.akolyt.R;

public abstract class HomeItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Shared factory instance reached by HomeAdapter.createHolder; its constructor is private.
     */
    public static final HomeItemViewHolderFactory Companion = new HomeItemViewHolderFactory();

    public static final class HomeItemViewHolderFactory {
        private HomeItemViewHolderFactory() {
        }

        public final HomeItemViewHolder create(int viewType, ViewGroup parent) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(parent, "parent");
            // attachToRoot is false because the RecyclerView attaches the view itself; passing the
            // parent still gives the inflated root its layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            HomeItemViewHolder viewHolder;
            // Each case pairs exactly one layout with one holder class. A layout id missing here,
            // such as one returned by a newly added HomeItem subclass, reaches default and throws,
            // so every new card type needs its own case.
            switch (viewType) {
                case R.layout.item_home_car:
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(view, "view");
                    viewHolder = new MapViewHolder(view);
                    break;
                case R.layout.item_home_car_location_disabled:
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(view, "view");
                    viewHolder = new EnableButtonViewHolder(view);
                    break;
                case R.layout.item_home_car_no_location:
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(view, "view");
                    viewHolder = new EmptyViewHolder(view);
                    break;
                case R.layout.item_home_check_up:
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(view, "view");
                    viewHolder = new ClickableCardViewHolder(view);
                    break;
                case R.layout.item_home_diagnostic:
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(view, "view");
                    viewHolder = new DiagnosticViewHolder(view);
                    break;
                case R.layout.item_home_last_trip:
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(view, "view");
                    viewHolder = new LastTripViewHolder(view);
                    break;
                case R.layout.item_home_maintenance:
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(view, "view");
                    viewHolder = new MaintenanceViewHolder(view);
                    break;
                case R.layout.item_home_maintenance_not_set_up:
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(view, "view");
                    viewHolder = new ConfigureViewHolder(view);
                    break;
                case R.layout.item_home_news:
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(view, "view");
                    viewHolder = new NewsViewHolder(view);
                    break;
                case R.layout.item_home_no_diagnostic:
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(view, "view");
                    viewHolder = new ClickableViewHolder(view);
                    break;
                case R.layout.item_home_no_last_trip:
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(view, "view");
                    viewHolder = new LiveCoachViewHolder(view);
                    break;
                case R.layout.item_home_no_maintenance:
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(view, "view");
                    viewHolder = new ClickableItemViewHolder(view);
                    break;
                case R.layout.item_home_profile:
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(view, "view");
                    viewHolder = new ProfileViewHolder(view);
                    break;
                default:
                    // Thrown after inflation, so the view just inflated for the unknown type is
                    // dropped and the adapter's onCreateViewHolder fails.
                    throw new IllegalArgumentException("Unknown view type");
            }
            return viewHolder;
        }
    }

    /**
     * Called from HomeAdapter.bindHolder on every bind and rebind, with the item at that position;
     * DiagnosticViewHolder, for one, casts it to its own card type.
     */
    public abstract void bind(HomeItem homeItem);

    public HomeItemViewHolder(View itemView) {
        super(itemView);
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(itemView, "itemView");
    }
}
