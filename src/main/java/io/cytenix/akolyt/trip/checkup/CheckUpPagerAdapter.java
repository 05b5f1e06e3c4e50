/*
 * Feeds a ViewPager with one card per pre-trip recommendation and, when a safety capital is
 * present, a last safety card that draws it as three tank icons. setRecommendations replaces the
 * shared checkUpState and calls notifyDataSetChanged. getItemPosition reports every page as gone,
 * so the pager then destroys and re-creates all pages through destroyItem and instantiateItem.
 * Each page's view also serves as the key object the pager tracks.
 */
package io.cytenix.akolyt.trip.checkup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.trip.safety.CapitalViewsUpdater;
import io.cytenix.akolyt.trip.safety.SafetyCategoryResources;
import io.cytenix.core.checkup.pre.PreTripCheckUp;
import io.cytenix.core.recommendation.RecommendationType;

public final class CheckUpPagerAdapter extends PagerAdapter {

    private final SafetyCategoryResources recommendationResources = new SafetyCategoryResources();
    private final CapitalViewsUpdater safetyTankRenderer = new CapitalViewsUpdater();
    /**
     * Starts with no recommendations and no safety capital, so getCount is 0 and the pager shows
     * no pages until setRecommendations is called.
     */
    private PreTripCheckUp checkUpState = new PreTripCheckUp(CollectionsKt.emptyList(), null);

    /**
     * Replaces the whole state rather than merging into it. The pager then re-reads getCount and,
     * because of getItemPosition, rebuilds every page.
     */
    public final void setRecommendations(PreTripCheckUp value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        this.checkUpState = value;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(obj, "obj");
        // instantiateItem returns the page view itself as the key, so a view belongs to a key only
        // when the two are equal.
        return Intrinsics.areEqual(view, obj);
    }

    // The safety card follows the recommendations when a safety capital is known
    @Override
    public int getCount() {
        if (checkUpState.getSafetyCapital() != null) {
            return checkUpState.getRecommendations().size() + 1;
        } else {
            return checkUpState.getRecommendations().size();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPageView(container, position);
    }

    public View createPageView(ViewGroup container, int position) {
        Intrinsics.checkParameterIsNotNull(container, "container");
        View itemView;
        // With 3 recommendations and a known safety capital, the pager asks for positions 0 to 3.
        // Positions 0 to 2 bind recommendations 0 to 2, and position 3, equal to
        // getRecommendationCount, becomes the safety card. Without a safety capital getCount is 3,
        // so position 3 is never requested.
        if (position == getRecommendationCount()) {
            itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.view_checkup_safety_card, container,
                    false);
            Intrinsics.checkExpressionValueIsNotNull(itemView, "it");
            bindSafetyCard(itemView);
            // The view is added here because inflate was told not to attach it. destroyItem
            // removes this same view later.
            container.addView(itemView);
            Intrinsics.checkExpressionValueIsNotNull(itemView, "LayoutInflater.from(cont…{ container.addView(it) }");
        } else {
            itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.view_checkup_recommendation_card,
                    container, false);
            Intrinsics.checkExpressionValueIsNotNull(itemView, "it");
            bindRecommendationCard(itemView, position);
            container.addView(itemView);
            Intrinsics.checkExpressionValueIsNotNull(itemView, "LayoutInflater.from(cont…{ container.addView(it) }");
        }
        return itemView;
    }

    private void bindSafetyCard(View view) {
        ImageView leftTank = view.findViewById(R.id.safety_capital_tank_one);
        ImageView middleTank = view.findViewById(R.id.safety_capital_tank_two);
        ImageView rightTank = view.findViewById(R.id.safety_capital_tank_three);
        CapitalViewsUpdater renderer = safetyTankRenderer;
        Double safetyCapital = checkUpState.getSafetyCapital();
        // A null capital would be drawn as 0.0, but getCount leaves the safety card out in that
        // case, so this fallback only guards the call.
        double nonNullSafetyCapital = safetyCapital != null ? safetyCapital.doubleValue() : 0.0;
        Intrinsics.checkExpressionValueIsNotNull(leftTank, "leftView");
        Intrinsics.checkExpressionValueIsNotNull(middleTank, "middleView");
        Intrinsics.checkExpressionValueIsNotNull(rightTank, "rightView");
        renderer.updateCapitalIcons(nonNullSafetyCapital, leftTank, middleTank, rightTank);
    }

    private void bindRecommendationCard(View view, int position) {
        TextView causeView = view.findViewById(R.id.cause);
        TextView recommendationView = view.findViewById(R.id.recommendation);
        ImageView recommendationIcon = view.findViewById(R.id.recommendation_icon);
        // position indexes the recommendations list directly. Only the safety slot lies past its
        // end, and the other branch handles it.
        RecommendationType type = checkUpState.getRecommendations().get(position).getType();
        Intrinsics.checkExpressionValueIsNotNull(recommendationView, "recommendationView");
        // The type is mapped to string and drawable resource ids, and these are resolved against
        // the card's own resources.
        recommendationView.setText(view.getResources().getString(recommendationResources.recommendationText(type)));
        Intrinsics.checkExpressionValueIsNotNull(causeView, "causeView");
        causeView.setText(view.getResources().getString(recommendationResources.causeText(type)));
        recommendationIcon.setImageResource(recommendationResources.categoryIcon(type));
    }

    public final int getRecommendationCount() {
        return checkUpState.getRecommendations().size();
    }

    @Override
    public int getItemPosition(Object obj) {
        // Reporting every page as removed makes notifyDataSetChanged destroy and re-instantiate
        // all pages, so no card keeps showing data from the previous state.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        Intrinsics.checkParameterIsNotNull(container, "container");
        Intrinsics.checkParameterIsNotNull(obj, "obj");
        // obj is the view that instantiateItem returned, so it can be cast and removed directly.
        container.removeView((View) obj);
    }
}
