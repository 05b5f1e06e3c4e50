/*
 * Drives one maintenance row: an icon and a progress bar coloured by how much of the service
 * interval is left. percentLeft falls into three bands used throughout: above 10 is good, 1 to 10
 * is warning, and 0 or below is alert. updateView picks the icon for the item type and band, plus
 * a green, orange or red progress drawable. showSetup shows the type's setup icon with empty
 * progress, and getNextOperationText formats the next date in the band's colour.
 */
package io.cytenix.akolyt.car.maintenance;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.ProgressBar;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.view.ViewUtils;
import io.cytenix.core.car.ServiceItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class MaintenanceItemView {
    private final ImageView imageView;
    private final ProgressBar progressBar;

    public MaintenanceItemView(ImageView imageView, ProgressBar progressBar) {
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    /**
     * Brakes and tires share icons across front and rear; the type picks the icon family and
     * percentLeft picks its band. For example, OIL at 10 gets the oil warning icon and the orange
     * bar, and at 11 the good icon and the green bar.
     */
    public void updateView(ServiceItem maintenanceItem, int percentLeft) {
        // The image view's context is used to load the progress drawable.
        Context context = this.imageView.getContext();
        int iconRes;
        // A null item fails at the switch with a NullPointerException.
        switch (maintenanceItem) {
            case FRONT_BRAKES: 
            case REAR_BRAKES: {
                iconRes = this.getBrakesIcon(percentLeft);
                break;
            }
            case FRONT_TIRES: 
            case REAR_TIRES: {
                iconRes = this.getTiresIcon(percentLeft);
                break;
            }
            case OIL: {
                iconRes = this.getOilIcon(percentLeft);
                break;
            }
            case AIR_CONDITIONER: {
                iconRes = this.getAirConditionerIcon(percentLeft);
                break;
            }
            case TECHNICAL_CHECK: {
                iconRes = this.getTechnicalCheckIcon(percentLeft);
                break;
            }
            case CAR_INSPECTION: {
                iconRes = this.getInspectionIcon(percentLeft);
                break;
            }
            default: {
                // Any ServiceItem constant not listed here is rejected rather than shown with
                // another type's icon.
                throw new IllegalArgumentException("Unknown maintenance type");
            }
        }
        this.imageView.setImageResource(iconRes);
        // Only the drawable changes here; the caller sets the progress value itself.
        this.progressBar.setProgressDrawable(this.getProgressDrawable(context, percentLeft));
    }

    /**
     * Each icon helper checks good first, then warning, and falls back to alert, so any
     * percentLeft of 0 or below, negatives included, gets the alert icon.
     */
    private int getTiresIcon(int percentLeft) {
        if (this.isGood(percentLeft)) {
            return R.drawable.ic_maintenance_tires_good;
        }
        if (this.isWarning(percentLeft)) {
            return R.drawable.ic_maintenance_tires_warning;
        }
        return R.drawable.ic_maintenance_tires_alert;
    }

    private int getBrakesIcon(int percentLeft) {
        if (this.isGood(percentLeft)) {
            return R.drawable.ic_maintenance_brakes_good;
        }
        if (this.isWarning(percentLeft)) {
            return R.drawable.ic_maintenance_brakes_warning;
        }
        return R.drawable.ic_maintenance_brakes_alert;
    }

    private int getOilIcon(int percentLeft) {
        if (this.isGood(percentLeft)) {
            return R.drawable.ic_maintenance_oil_good;
        }
        if (this.isWarning(percentLeft)) {
            return R.drawable.ic_maintenance_oil_warning;
        }
        return R.drawable.ic_maintenance_oil_alert;
    }

    private int getAirConditionerIcon(int percentLeft) {
        if (this.isGood(percentLeft)) {
            return R.drawable.ic_maintenance_ac_good;
        }
        if (this.isWarning(percentLeft)) {
            return R.drawable.ic_maintenance_ac_warning;
        }
        return R.drawable.ic_maintenance_ac_alert;
    }

    private int getInspectionIcon(int percentLeft) {
        if (this.isGood(percentLeft)) {
            return R.drawable.ic_maintenance_rev_good;
        }
        if (this.isWarning(percentLeft)) {
            return R.drawable.ic_maintenance_rev_warning;
        }
        return R.drawable.ic_maintenance_rev_alert;
    }

    private int getTechnicalCheckIcon(int percentLeft) {
        if (this.isGood(percentLeft)) {
            return R.drawable.ic_maintenance_ct_good;
        }
        if (this.isWarning(percentLeft)) {
            return R.drawable.ic_maintenance_ct_warning;
        }
        return R.drawable.ic_maintenance_ct_alert;
    }

    /**
     * Uses the same three bands as the icons, so the icon and the bar colour agree for any one
     * percentLeft.
     */
    private Drawable getProgressDrawable(Context context, int percentLeft) {
        if (this.isGood(percentLeft)) {
            return androidx.core.content.ContextCompat.getDrawable(context, R.drawable.progress_green);
        }
        if (this.isWarning(percentLeft)) {
            return androidx.core.content.ContextCompat.getDrawable(context, R.drawable.progress_orange);
        }
        return androidx.core.content.ContextCompat.getDrawable(context, R.drawable.progress_red);
    }

    private boolean isGood(int percentLeft) {
        // 11 is the lowest good value; 10 already counts as warning.
        return percentLeft > 10;
    }

    public boolean isWarning(int percentLeft) {
        // Covers 1 through 10 inclusive; 0 is excluded, so it falls to alert.
        return percentLeft <= 10 && percentLeft > 0;
    }

    public boolean isOverdue(int percentLeft) {
        // Complements the other two checks: every int falls into exactly one of good, warning or
        // overdue.
        return percentLeft <= 0;
    }

    /**
     * Shows the type's setup icon and resets progress to 0; the progress drawable set by an
     * earlier updateView call stays in place.
     */
    public void showSetup(ServiceItem maintenanceItem) {
        int iconRes;
        switch (maintenanceItem) {
            case FRONT_BRAKES: 
            case REAR_BRAKES: {
                iconRes = R.drawable.ic_maintenance_brakes_setup;
                break;
            }
            case FRONT_TIRES: 
            case REAR_TIRES: {
                iconRes = R.drawable.ic_maintenance_tires_setup;
                break;
            }
            case OIL: {
                iconRes = R.drawable.ic_maintenance_oil_setup;
                break;
            }
            case AIR_CONDITIONER: {
                iconRes = R.drawable.ic_maintenance_ac_setup;
                break;
            }
            case TECHNICAL_CHECK: {
                iconRes = R.drawable.ic_maintenance_ct_setup;
                break;
            }
            case CAR_INSPECTION: {
                iconRes = R.drawable.ic_maintenance_rev_setup;
                break;
            }
            default: {
                // Rejects any unlisted ServiceItem, as updateView does.
                throw new IllegalArgumentException("Unknown maintenance type");
            }
        }
        this.imageView.setImageResource(iconRes);
        this.progressBar.setProgress(0);
    }

    public Spanned getNextOperationText(int percentLeft, Date nextOperationDate, Context context) {
        Resources resources = context.getResources();
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
        // pattern gives the full month name and four-digit year in the device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        String date = dateFormat.format(nextOperationDate);
        // Every band uses the same string resource, and only the colour passed in changes. The
        // colour goes in as a hex string alongside the formatted date, and the result is parsed as
        // HTML.
        if (this.isGood(percentLeft)) {
            return ViewUtils.fromHtml(resources.getString(R.string.maintenance_next_operation_date, ViewUtils.toHexColor(androidx.core.content.ContextCompat.getColor(context, R.color.green)), date));
        }
        if (this.isWarning(percentLeft)) {
            return ViewUtils.fromHtml(resources.getString(R.string.maintenance_next_operation_date, ViewUtils.toHexColor(androidx.core.content.ContextCompat.getColor(context, R.color.orange)), date));
        }
        return ViewUtils.fromHtml(resources.getString(R.string.maintenance_next_operation_date, ViewUtils.toHexColor(androidx.core.content.ContextCompat.getColor(context, R.color.red)), date));
    }
}
