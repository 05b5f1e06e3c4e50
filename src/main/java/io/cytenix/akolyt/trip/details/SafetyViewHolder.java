/*
 * Row holder that draws a safety capital as three tank icons by passing it to CapitalViewsUpdater.
 */
package io.cytenix.akolyt.trip.details;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.trip.safety.CapitalViewsUpdater;

public final class SafetyViewHolder extends RecyclerView.ViewHolder {

    private final CapitalViewsUpdater safetyTankRenderer = new CapitalViewsUpdater();

    public SafetyViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
    }

    /**
     * Takes a plain double; the adapter turns a missing capital into 0.0 before calling. The three
     * tank views are found by id on each bind and passed left, middle, right in the argument order
     * of updateCapitalIcons.
     */
    public final void bindTankLevels(double safetyCapital) {
        ImageView leftTank = itemView.findViewById(R.id.safety_capital_tank_one);
        ImageView middleTank = itemView.findViewById(R.id.safety_capital_tank_two);
        ImageView rightTank = itemView.findViewById(R.id.safety_capital_tank_three);
        CapitalViewsUpdater renderer = safetyTankRenderer;
        Intrinsics.checkExpressionValueIsNotNull(leftTank, "leftView");
        Intrinsics.checkExpressionValueIsNotNull(middleTank, "middleView");
        Intrinsics.checkExpressionValueIsNotNull(rightTank, "rightView");
        renderer.updateCapitalIcons(safetyCapital, leftTank, middleTank, rightTank);
    }

}
