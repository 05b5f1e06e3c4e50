/*
 * Renders a MaintenanceItem as a coloured card. Four child views are found lazily through finder
 * lambdas and cached per holder. Bind maps the item's ServiceItem type to a short name string and
 * an icon, colours the card by wear, fills the progress bar from the wear percentage and attaches
 * a listener that forwards the item. The two switches must stay in step with ServiceItem, since
 * any type they do not list makes bind throw.
 */
package io.cytenix.akolyt.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import io.cytenix.akolyt.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class MaintenanceViewHolder extends HomeItemViewHolder {

    /**
     * Indices 0 to 3 match cardView, maintenanceProgress, maintenanceNameView and
     * maintenanceIconView, the order in which the getters read them.
     */
    static final KProperty[] $$delegatedProperties = {
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MaintenanceViewHolder.class), "cardView", "getCardView()Landroidx/cardview/widget/CardView;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MaintenanceViewHolder.class), "maintenanceProgress", "getMaintenanceProgress()Landroid/widget/ProgressBar;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MaintenanceViewHolder.class), "maintenanceNameView", "getMaintenanceNameView()Landroid/widget/TextView;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MaintenanceViewHolder.class), "maintenanceIconView", "getMaintenanceIconView()Landroid/widget/ImageView;"))
    };

    public static final MaintenanceViewHolder.Companion Companion = new MaintenanceViewHolder.Companion((DefaultConstructorMarker) null);

    /**
     * Each Lazy runs its finder on the first getter call and then returns the same view for the
     * life of the holder.
     */
    private final Lazy cardView = LazyKt.lazy(new CardViewFinder(itemView));

    private final Lazy maintenanceProgress = LazyKt.lazy(new ProgressBarFinder(itemView));

    private final Lazy maintenanceNameView = LazyKt.lazy(new NameViewFinder(itemView));

    private final Lazy maintenanceIconView = LazyKt.lazy(new IconViewFinder(itemView));


    private final int colorForWear(double wear) {
        // Only wear at or below zero turns the card red. Anything above, for example 0.1 or 80, is
        // orange, and NaN also gives orange because the comparison is false. There is no green
        // branch.
        return wear <= 0 ? R.color.red : R.color.orange;
    }


    private final CardView getCardView() {
        Lazy lazy = this.cardView;
        KProperty property = $$delegatedProperties[0];
        return (CardView) lazy.getValue();
    }

    private final ProgressBar getMaintenanceProgress() {
        Lazy lazy = this.maintenanceProgress;
        KProperty property = $$delegatedProperties[1];
        return (ProgressBar) lazy.getValue();
    }

    private final TextView getMaintenanceNameView() {
        Lazy lazy = this.maintenanceNameView;
        KProperty property = $$delegatedProperties[2];
        return (TextView) lazy.getValue();
    }

    private final ImageView getMaintenanceIconView() {
        Lazy lazy = this.maintenanceIconView;
        KProperty property = $$delegatedProperties[3];
        return (ImageView) lazy.getValue();
    }

    @Override
    public void bind(HomeItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        MaintenanceItem maintenanceItem = (MaintenanceItem) item;
        Context context = this.itemView.getContext();
        int iconRes;
        int nameRes;
        int color;

        TextView nameView = this.getMaintenanceNameView();
        // Switching on the enum would throw NullPointerException for a null type, which the
        // MaintenanceItem constructor already rejects.
        switch (maintenanceItem.getType()) {
            case FRONT_TIRES:
                nameRes = R.string.maintenance_operation_front_tires_short;
                break;
            case REAR_TIRES:
                nameRes = R.string.maintenance_operation_rear_tires_short;
                break;
            case FRONT_BRAKES:
                nameRes = R.string.maintenance_operation_front_brakes_short;
                break;
            case REAR_BRAKES:
                nameRes = R.string.maintenance_operation_rear_brakes_short;
                break;
            case OIL:
                nameRes = R.string.maintenance_operation_oil_short;
                break;
            case AIR_CONDITIONER:
                nameRes = R.string.maintenance_operation_air_conditioner_short;
                break;
            case TECHNICAL_CHECK:
                nameRes = R.string.maintenance_operation_technical_check_short;
                break;
            case CAR_INSPECTION:
                nameRes = R.string.maintenance_operation_car_inspection_short;
                break;
            default:
                // Reached for any ServiceItem constant not among these eight, so adding a constant
                // without a case here breaks bind at runtime.
                throw new NoWhenBranchMatchedException();
        }

        nameView.setText(nameRes);

        ImageView iconView = this.getMaintenanceIconView();
        // Icons are coarser than names: front and rear tires share the tire icon, front and rear
        // brakes share the brake icon, and the other four types each get their own.
        switch (maintenanceItem.getType()) {
            case FRONT_TIRES:
            case REAR_TIRES:
                iconRes = R.drawable.ic_home_maintenance_tire;
                break;
            case FRONT_BRAKES:
            case REAR_BRAKES:
                iconRes = R.drawable.ic_home_maintenance_brake;
                break;
            case OIL:
                iconRes = R.drawable.ic_home_maintenance_oil;
                break;
            case AIR_CONDITIONER:
                iconRes = R.drawable.ic_home_maintenance_ac;
                break;
            case TECHNICAL_CHECK:
                iconRes = R.drawable.ic_home_maintenance_ctrl;
                break;
            case CAR_INSPECTION:
                iconRes = R.drawable.ic_home_maintenance_rev;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        iconView.setImageResource(iconRes);

        // Resources.getColor turns the colour resource id from colorForWear into an ARGB value
        // before it is applied to the card.
        color = context.getResources().getColor(this.colorForWear(maintenanceItem.getWearPercent()));
        this.getCardView().setCardBackgroundColor(color);

        // The progress value comes from Math.round of the wear, floored at 2: 0 or 1.4 give 2,
        // 37.6 gives 38, and negative wear also gives 2.
        ProgressBar maintenanceProgress = this.getMaintenanceProgress();
        // Throws with this label if the layout has no R.id.maintenance_progress view, before
        // setProgress is reached.
        Intrinsics.checkExpressionValueIsNotNull(maintenanceProgress, "maintenanceProgress");
        // Keep a sliver of the bar visible even when nothing is worn
        maintenanceProgress.setProgress((int) Math.max(2L, Math.round(maintenanceItem.getWearPercent())));
        // Set on each bind, replacing any listener left from the holder's previous item.
        this.itemView.setOnClickListener(new MaintenanceClickListener(item));
    }

    public MaintenanceViewHolder(View view) {
        super(view);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();

        }
    }
}
