/*
 * Shows one maintenance indicator as an icon, a name and a 0–100 condition bar, and uses a
 * MaintenanceItemView to style it for a condition percentage. The icon and name come from two
 * styled attributes read in the attribute constructor. update either shows the setup state when
 * there is no item, or converts the item's condition to a percentage for the bar and the styling.
 * isCritical and isWarning ask the MaintenanceItemView about the last stored percentage.
 */
package io.cytenix.akolyt.car.maintenance.setup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.cytenix.akolyt.AppStyleables;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.car.maintenance.MaintenanceItemView;
import io.cytenix.core.car.ServiceItem;
import io.cytenix.dto.MaintenanceItemDTO;

public class MaintenanceIndicatorView extends LinearLayout {

    private ImageView iconView;
    private Drawable iconDrawable;
    private String name;
    private TextView nameView;
    private ProgressBar conditionBar;
    private int condition;
    private MaintenanceItemView conditionPresenter;

    public MaintenanceIndicatorView(Context context) {
        super(context);

        initViews(context);
    }

    public MaintenanceIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaintenanceIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Index 0 of these attributes holds the icon drawable and index 1 holds the name; the
        // array is recycled once both are read.
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                AppStyleables.MapViewPlaceHolderStyleables.MaintenanceIndicator,
                defStyleAttr,
                0
        );

        iconDrawable = a.getDrawable(0);

        int nameAttr = 1;
        name = a.getString(nameAttr);

        a.recycle();

        // Runs after the attributes are read, so the name and icon are shown. The one-argument
        // constructor leaves both null.
        initViews(context);
    }

    public void initViews(Context context) {
        inflate(context, R.layout.view_maintenance_indicator, this);

        iconView = (ImageView)findViewById(R.id.indicator_image);
        nameView = (TextView)findViewById(R.id.indicator_name);
        conditionBar = (ProgressBar)findViewById(R.id.indicator_condition_bar);

        // The bar's range of 0 to 100 matches the percentage computed in update.
        conditionBar.setProgress(0);
        conditionBar.setMax(100);

        nameView.setText(name);
        iconView.setImageDrawable(iconDrawable);

        conditionPresenter = new MaintenanceItemView(iconView, conditionBar);
    }

    public void update(MaintenanceItemDTO item, ServiceItem operationType, OnClickListener listener) {
        // With no item, condition keeps its previous value (0 before any item was bound), and
        // isCritical and isWarning go on using that value.
        if (item == null) {
            conditionPresenter.showSetup(operationType);
        } else {
            // Condition as a percentage
            condition = (int)(item.getCondition() * 100.0);

            // The cast truncates, so a condition of 0.034 becomes 3; the bar is raised to 10, but
            // condition stays 3 for isCritical and isWarning.
            int conditionBarValue = condition;
            if (conditionBarValue < 10) {
                // display minimum 10%
                conditionBarValue = 10;
            }

            conditionBar.setProgress(conditionBarValue);

            conditionPresenter.updateView(operationType, condition);
        }

        // The click listener is replaced on both branches, including the setup state.
        setOnClickListener(listener);
    }

    /**
     * The icon view is the view the detail block passes to onCarSelected with each click.
     */
    public View getTransitionView() {
        return iconView;
    }

    public boolean isCritical() {
        return conditionPresenter.isOverdue(condition);
    }

    public boolean isWarning() {
        return conditionPresenter.isWarning(condition);
    }
}
