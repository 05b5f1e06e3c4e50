/*
 * Row holder for one post-trip recommendation. It fills a title, a recommendation text and a cause
 * text with strings chosen by the recommendation's type.
 */
package io.cytenix.akolyt.trip.details;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.trip.safety.SafetyCategoryResources;
import io.cytenix.core.recommendation.Recommendation;

public final class RecommendationViewHolder extends RecyclerView.ViewHolder {

    private final SafetyCategoryResources recommendationResources = new SafetyCategoryResources();

    public RecommendationViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
    }

    /**
     * Looks the three views up by id on every bind instead of caching them, so any reused item
     * view with those ids works. All three strings come from the same type, so title, advice and
     * cause always describe the same category.
     */
    public final void bindRecommendation(Recommendation recommendation) {
        Intrinsics.checkParameterIsNotNull(recommendation, "recommendation");
        TextView titleView = itemView.findViewById(R.id.title);
        TextView recommendationView = itemView.findViewById(R.id.recommendation);
        TextView causeView = itemView.findViewById(R.id.cause);
        Intrinsics.checkExpressionValueIsNotNull(titleView, "title");
        titleView.setText(itemView.getResources().getString(recommendationResources.categoryName(recommendation.getType())));
        Intrinsics.checkExpressionValueIsNotNull(recommendationView, "recommendationView");
        recommendationView.setText(itemView.getResources().getString(recommendationResources.recommendationText(recommendation.getType())));
        Intrinsics.checkExpressionValueIsNotNull(causeView, "causeView");
        causeView.setText(itemView.getResources().getString(recommendationResources.causeText(recommendation.getType())));
    }
}
