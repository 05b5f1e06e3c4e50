/*
 * Lists a post-trip check-up as one safety item, which shows the safety capital, followed by one
 * item per recommendation. setStats swaps in the whole PostTripCheckUp and refreshes the list.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all key off position 0, which keeps the
 * view type, the holder class and the data source in step.
 */
package io.cytenix.akolyt.trip.details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.akolyt.R;
import io.cytenix.core.checkup.post.PostTripCheckUp;
import io.cytenix.core.recommendation.Recommendation;

public final class TripDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts with no recommendations and a 0.0 capital, so the list shows only the safety item
     * until setStats is called.
     */
    private PostTripCheckUp stats = new PostTripCheckUp(kotlin.collections.CollectionsKt.emptyList(), 0.0);

    public final void setStats(PostTripCheckUp value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        stats = value;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        RecyclerView.ViewHolder viewHolder;
        // Type 0 comes only from position 0, so this is the holder that the SafetyViewHolder cast
        // in onBindViewHolder expects.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_post_trip_checkup_safety_item,
                    parent, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "view");
            viewHolder = new SafetyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.view_post_trip_checkup_recommendation_item,
                    parent, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "view");
            viewHolder = new RecommendationViewHolder(view);
        }
        return viewHolder;
    }

    // The safety item comes first, followed by one item per recommendation
    @Override
    public int getItemCount() {
        return stats.getRecommendations().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        if (position == 0) {
            SafetyViewHolder safetyHolder = (SafetyViewHolder) holder;
            Double safetyCapital = stats.getSafetyCapital();
            // A null capital is drawn as 0.0 here, unlike the check-up pager, which leaves out its
            // safety card in that case.
            safetyHolder.bindTankLevels(safetyCapital != null ? safetyCapital.doubleValue() : 0.0);
        } else {
            RecommendationViewHolder recommendationHolder = (RecommendationViewHolder) holder;
            // The position is shifted by one for the safety item: with 3 recommendations,
            // positions 1 to 3 read indexes 0 to 2.
            Recommendation recommendation = stats.getRecommendations().get(position - 1);
            recommendationHolder.bindRecommendation(recommendation);
        }
    }
}
