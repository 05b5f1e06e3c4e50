/*
 * Card that shows eight maintenance indicators (front and rear tires, front and rear brakes, oil,
 * air conditioner, technical check, car inspection) and places tooltips over them. bindMaintenance
 * gives each indicator its item and a click listener that forwards to CarActions.onCarSelected. It
 * then builds a MaintenanceTooltipPolicy, with this view as its TooltipListener, over a
 * preferences-backed TooltipSequenceStore, and keeps the CarActions. refreshTooltipState tells the
 * policy whether any indicator is warning or critical. show picks an anchor indicator and hands
 * the tooltip to CarActions.onItemAction, with a click callback that reports back through
 * showAndRecord. bindMaintenance must run before refreshTooltipState or show, since
 * tooltipPresenter and car are set there.
 */
package io.cytenix.akolyt.car.maintenance.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.car.CarActions;
import io.cytenix.akolyt.car.maintenance.MaintenanceDetails;
import io.cytenix.akolyt.dialog.tooltip.TooltipInfo;
import io.cytenix.akolyt.dialog.tooltip.TooltipListener;
import io.cytenix.akolyt.dialog.tooltip.TooltipSequenceStore;
import io.cytenix.akolyt.dialog.tooltip.TooltipType;
import io.cytenix.akolyt.tooltip.MaintenanceTooltipPolicy;
import io.cytenix.akolyt.tooltip.TooltipView;
import io.cytenix.akolyt.tooltip.base.TooltipPresenter;
import io.cytenix.akolyt.view.listener.DebouncedClickListener;
import io.cytenix.core.car.ServiceItem;

public class MaintenanceDetailBlockView extends CardView
        implements
        TooltipListener {

    /**
     * The one-argument constructor calls initViews directly; the two-argument form chains to the
     * three-argument one, which also calls it, so each path inflates the layout exactly once.
     */
    public MaintenanceDetailBlockView(Context context) {
        super(context);
        initViews(context);
    }

    public MaintenanceDetailBlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaintenanceDetailBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private MaintenanceIndicatorView frontTireIndicator;
    private MaintenanceIndicatorView rearTireIndicator;
    private MaintenanceIndicatorView frontBrakeIndicator;
    private MaintenanceIndicatorView rearBrakeIndicator;
    private MaintenanceIndicatorView oilIndicator;
    private MaintenanceIndicatorView airConditionerIndicator;
    private MaintenanceIndicatorView technicalCheckIndicator;
    private MaintenanceIndicatorView carInspectionIndicator;

    private TooltipPresenter tooltipPresenter;

    /**
     * Inflates the card's layout into this view and looks up the eight indicators by id; the casts
     * fail if the layout puts another view type under those ids.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.view_maintenance_block, this);

        frontTireIndicator = (MaintenanceIndicatorView)findViewById(R.id.front_tire_indicator);
        rearTireIndicator = (MaintenanceIndicatorView)findViewById(R.id.rear_tire_indicator);
        frontBrakeIndicator = (MaintenanceIndicatorView)findViewById(R.id.front_brake_indicator);
        rearBrakeIndicator = (MaintenanceIndicatorView)findViewById(R.id.rear_brake_indicator);
        oilIndicator = (MaintenanceIndicatorView)findViewById(R.id.oil_indicator);
        airConditionerIndicator =
                (MaintenanceIndicatorView)findViewById(R.id.air_conditioner_indicator);
        technicalCheckIndicator =
                (MaintenanceIndicatorView)findViewById(R.id.technical_check_indicator);
        carInspectionIndicator =
                (MaintenanceIndicatorView)findViewById(R.id.car_inspection_indicator);

        // One tooltip view is created here and reused for every tooltip the card shows.
        tooltipView = new TooltipView(getContext());
    }

    private TooltipView tooltipView;
    private CarActions car;

    /**
     * Each call replaces every indicator's listener and builds a new preferences store and tooltip
     * policy. An indicator whose item is null is shown in its setup state.
     */
    public void bindMaintenance(MaintenanceDetails maintenanceBlock, CarActions car) {
        frontTireIndicator.update(
                maintenanceBlock.getFrontTiresItem(),
                ServiceItem.FRONT_TIRES,
                createClickListener(car,
                        ServiceItem.FRONT_TIRES,
                        frontTireIndicator.getTransitionView()));
        rearTireIndicator.update(
                maintenanceBlock.getRearTiresItem(),
                ServiceItem.REAR_TIRES,
                createClickListener(car,
                        ServiceItem.REAR_TIRES,
                        rearTireIndicator.getTransitionView()));
        frontBrakeIndicator.update(
                maintenanceBlock.getFrontBrakesItem(),
                ServiceItem.FRONT_BRAKES,
                createClickListener(car,
                        ServiceItem.FRONT_BRAKES,
                        frontBrakeIndicator.getTransitionView()));
        rearBrakeIndicator.update(
                maintenanceBlock.getRearBrakesItem(),
                ServiceItem.REAR_BRAKES,
                createClickListener(car,
                        ServiceItem.REAR_BRAKES,
                        rearBrakeIndicator.getTransitionView()));
        oilIndicator.update(
                maintenanceBlock.getOilItem(),
                ServiceItem.OIL,
                createClickListener(car,
                        ServiceItem.OIL,
                        oilIndicator.getTransitionView()));
        airConditionerIndicator.update(
                maintenanceBlock.getAirConditionerItem(),
                ServiceItem.AIR_CONDITIONER,
                createClickListener(car,
                        ServiceItem.AIR_CONDITIONER,
                        airConditionerIndicator.getTransitionView()));
        technicalCheckIndicator.update(
                maintenanceBlock.getTechnicalCheckItem(),
                ServiceItem.TECHNICAL_CHECK,
                createClickListener(car,
                        ServiceItem.TECHNICAL_CHECK,
                        technicalCheckIndicator.getTransitionView()));
        carInspectionIndicator.update(
                maintenanceBlock.getCarInspectionItem(),
                ServiceItem.CAR_INSPECTION,
                createClickListener(car,
                        ServiceItem.CAR_INSPECTION,
                        carInspectionIndicator.getTransitionView()));

        // The store reads and writes the app-private shared preferences file named ak_pref.
        TooltipSequenceStore tooltipSequenceStore = new TooltipSequenceStore(
                getContext().getSharedPreferences(
                        "ak_pref",
                        Context.MODE_PRIVATE
                ));

        tooltipPresenter = new MaintenanceTooltipPolicy(
                this,
                tooltipSequenceStore,
                car
        );

        // Kept for show, which passes the tooltip to this object; until the first bind it is null.
        this.car = car;
    }

    private View.OnClickListener createClickListener(CarActions car,
            ServiceItem operationType,
            View iconView) {
        // A click passes the indicator's operation type and its icon view to
        // CarActions.onCarSelected.
        return new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                car.onCarSelected(operationType, iconView);
            }
        };
    }


    /**
     * Flags come from the indicators' current state. For example, if only oil is critical and none
     * is warning, the policy gets hasOrange false and hasRed true.
     */
    public void refreshTooltipState() {
        boolean hasOrange = findOrangeIndicator() != null;
        boolean hasRed = findRedIndicator() != null;

        tooltipPresenter.show(hasOrange, hasRed);
    }

    @Override
    public void show(TooltipInfo tooltipInfo) {
        View anchorView;

        // Onboarding always anchors on the front tire indicator. Red and orange tooltips anchor on
        // the first critical or warning indicator in the fixed search order.
        switch (tooltipInfo.getType()) {
            case ON_BOARDING_MAINTENANCE:
                anchorView = frontTireIndicator;
                break;
            case RED_MAINTENANCE_INDICATOR:
                anchorView = findRedIndicator();
                break;
            case ORANGE_MAINTENANCE_INDICATOR:
                anchorView = findOrangeIndicator();
                break;
            default:
                // Any tooltip type other than the three handled above throws.
                throw new IllegalStateException("Bad tooltip type");
        }

        // A missing anchor is only logged; the tooltip is still passed on with a null anchor.
        if (anchorView == null) {
            timber.log.Timber.e("tooltip should be shown but no view found to anchor it");
        }

        // The single shared tooltip view is closed before it is shown again.
        dismiss();

        car.onItemAction(
                tooltipView,
                tooltipInfo,
                anchorView,
                this,
                createTooltipCallback(tooltipInfo)
        );
    }

    @Override
    public void dismiss() {
        // tooltipView is null until initViews has run.
        if (tooltipView != null) {
            tooltipView.dismiss();
        }
    }

    /**
     * Recomputes the warning and critical flags when the tooltip is clicked and records the type
     * of the tooltip that was shown.
     */
    private void updateTooltipState(TooltipInfo tooltipInfo) {
        boolean hasOrange = findOrangeIndicator() != null;
        boolean hasRed = findRedIndicator() != null;

        tooltipPresenter.showAndRecord(
                tooltipInfo.getType(),
                hasOrange,
                hasRed
        );
    }

    private void updateTooltipOnAction(TooltipInfo tooltipInfo,
            TooltipType action) {
        updateTooltipState(tooltipInfo);
    }

    /**
     * The lambda captures tooltipInfo, so a click reports the tooltip that was actually shown.
     */
    private TooltipView.TooltipClickListener createTooltipCallback(TooltipInfo tooltipInfo) {
        return (type) -> updateTooltipOnAction(tooltipInfo, type);
    }

    /**
     * Checks the indicators in a fixed order: front tire, rear tire, front brake, rear brake, oil,
     * air conditioner, technical check, car inspection. The first critical one wins, so if both
     * oil and rear brakes are critical the rear brake indicator is returned; the result is null
     * when none is critical.
     */
    private View findRedIndicator() {
        if (frontTireIndicator.isCritical()) {
            return frontTireIndicator;
        }

        if (rearTireIndicator.isCritical()) {
            return rearTireIndicator;
        }

        if (frontBrakeIndicator.isCritical()) {
            return frontBrakeIndicator;
        }

        if (rearBrakeIndicator.isCritical()) {
            return rearBrakeIndicator;
        }

        if (oilIndicator.isCritical()) {
            return oilIndicator;
        }

        if (airConditionerIndicator.isCritical()) {
            return airConditionerIndicator;
        }

        if (technicalCheckIndicator.isCritical()) {
            return technicalCheckIndicator;
        }

        if (carInspectionIndicator.isCritical()) {
            return carInspectionIndicator;
        }

        return null;
    }

    /**
     * Same fixed order as findRedIndicator, using isWarning instead; the result is null when no
     * indicator is warning.
     */
    private View findOrangeIndicator() {
        if (frontTireIndicator.isWarning()) {
            return frontTireIndicator;
        }

        if (rearTireIndicator.isWarning()) {
            return rearTireIndicator;
        }

        if (frontBrakeIndicator.isWarning()) {
            return frontBrakeIndicator;
        }

        if (rearBrakeIndicator.isWarning()) {
            return rearBrakeIndicator;
        }

        if (oilIndicator.isWarning()) {
            return oilIndicator;
        }

        if (airConditionerIndicator.isWarning()) {
            return airConditionerIndicator;
        }

        if (technicalCheckIndicator.isWarning()) {
            return technicalCheckIndicator;
        }

        if (carInspectionIndicator.isWarning()) {
            return carInspectionIndicator;
        }

        return null;
    }
}
