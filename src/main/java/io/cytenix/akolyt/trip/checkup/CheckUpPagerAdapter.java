package io.cytenix.akolyt.trip.checkup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.a_2;

import b.a.h;
import b.e.b.j;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.trip.safety.CapitalViewsUpdater;
import io.cytenix.akolyt.trip.safety.SafetyCategoryResources;
import io.cytenix.core.checkup.pre.PreTripCheckUp;
import io.cytenix.core.recommendation.RecommendationType;

/**
 * Shows one card per recommendation, then a trailing safety card only when a safety capital is
 * known.
 */
public final class CheckUpPagerAdapter extends a_2 {

    private final SafetyCategoryResources recommendationResources = new SafetyCategoryResources();
    private final CapitalViewsUpdater safetyTankRenderer = new CapitalViewsUpdater();
    /**
     * The initial state has no safety capital, so no safety card appears until setRecommendations
     * supplies one.
     */
    private PreTripCheckUp checkUpState = new PreTripCheckUp(h.a(), null);

    public final void setRecommendations(PreTripCheckUp value) {
        j.b(value, "value");
        this.checkUpState = value;
        c();
    }

    /**
     * Page objects are the inflated views themselves; createPageView returns the view and the
     * removal below casts it back.
     */
    @Override
    public boolean a(View view, Object obj) {
        j.b(view, "view");
        j.b(obj, "obj");
        return j.a(view, obj);
    }

    // The safety card follows the recommendations when a safety capital is known
    @Override
    public int b() {
        if (checkUpState.getSafetyCapital() != null) {
            return checkUpState.getRecommendations().size() + 1;
        } else {
            return checkUpState.getRecommendations().size();
        }
    }

    @Override
    public Object a(ViewGroup container, int position) {
        return createPageView(container, position);
    }

    public View createPageView(ViewGroup container, int position) {
        j.b(container, "container");
        View itemView;
        // The position equal to the recommendation count is the safety slot. With 3
        // recommendations and a capital there are 4 pages, and position 3 is the safety card. b()
        // leaves that slot out when the capital is null, so it is only requested then.
        if (position == getRecommendationCount()) {
            // Inflated without attaching, because the adapter adds the view itself and returns the
            // same instance as the page key.
            itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.view_checkup_safety_card, container,
                    false);
            j.a(itemView, "it");
            bindSafetyCard(itemView);
            container.addView(itemView);
            j.a(itemView, "LayoutInflater.from(cont…{ container.addView(it) }");
        } else {
            itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.view_checkup_recommendation_card,
                    container, false);
            j.a(itemView, "it");
            bindRecommendationCard(itemView, position);
            container.addView(itemView);
            j.a(itemView, "LayoutInflater.from(cont…{ container.addView(it) }");
        }
        return itemView;
    }

    private void bindSafetyCard(View view) {
        ImageView leftTank = view.findViewById(R.id.safety_capital_tank_one);
        ImageView middleTank = view.findViewById(R.id.safety_capital_tank_two);
        ImageView rightTank = view.findViewById(R.id.safety_capital_tank_three);
        CapitalViewsUpdater renderer = safetyTankRenderer;
        Double safetyCapital = checkUpState.getSafetyCapital();
        // Falls back to 0.0 if the card is ever built while no capital is set.
        double nonNullSafetyCapital = safetyCapital != null ? safetyCapital.doubleValue() : 0.0;
        j.a(leftTank, "leftView");
        j.a(middleTank, "middleView");
        j.a(rightTank, "rightView");
        renderer.updateCapitalIcons(nonNullSafetyCapital, leftTank, middleTank, rightTank);
    }

    private void bindRecommendationCard(View view, int position) {
        TextView causeView = view.findViewById(R.id.cause);
        TextView recommendationView = view.findViewById(R.id.recommendation);
        ImageView recommendationIcon = view.findViewById(R.id.recommendation_icon);
        // position must be below the recommendation count, otherwise the list lookup throws.
        RecommendationType type = checkUpState.getRecommendations().get(position).getType();
        j.a(recommendationView, "recommendationView");
        recommendationView.setText(view.getResources().getString(recommendationResources.recommendationText(type)));
        j.a(causeView, "causeView");
        causeView.setText(view.getResources().getString(recommendationResources.causeText(type)));
        recommendationIcon.setImageResource(recommendationResources.categoryIcon(type));
    }

    public final int getRecommendationCount() {
        return checkUpState.getRecommendations().size();
    }

    @Override
    public void a(ViewGroup container, int position, Object obj) {
        j.b(container, "container");
        j.b(obj, "obj");
        // Removes exactly the view object that createPageView returned for this page.
        container.removeView((View) obj);
    }
}
