/*
 * Renders a nullable battery state as three child views inflated from a layout: a clickable icon,
 * a coloured line and a small check image. Callers pass each new state to bind, which picks a
 * colour and two drawables through three parallel lookups. Each lookup maps null to a neutral or
 * unknown look, and GOOD, WARNING and DANGER to green, orange and red variants. The child views
 * are found lazily on first use, so they must exist once the constructor has inflated the layout.
 * A known state wires the icon's clicks to the supplied refresh callback.
 */
package io.cytenix.akolyt.car;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import io.cytenix.akolyt.R;
import io.cytenix.core.battery.Battery;

/**
 * Shows a battery state as an icon, a coloured line and a check mark.
 *
 * The icon forwards clicks to the callback once a state is known.
 */
public final class BatteryIndicatorView extends ConstraintLayout {

	/**
	 * Resolved on first access rather than at construction, after the layout is inflated; the lazy
	 * holder caches the result so later binds reuse the same view.
	 */
	private final kotlin.Lazy iconView =
			LazyKt.lazy(new kotlin.jvm.functions.Function0() {
				@Override
				public Object invoke() {
					return (ImageView) BatteryIndicatorView.this.findViewById(R.id.icon);
				}
			});

	/**
	 * Cached like the icon, but typed as a plain View because the line is painted only through its
	 * background colour.
	 */
	private final kotlin.Lazy lineView =
			LazyKt.lazy(new kotlin.jvm.functions.Function0() {
				@Override
				public Object invoke() {
					return BatteryIndicatorView.this.findViewById(R.id.line);
				}
			});

	private final kotlin.Lazy checkView =
			LazyKt.lazy(new kotlin.jvm.functions.Function0() {
				@Override
				public Object invoke() {
					return (ImageView) BatteryIndicatorView.this.findViewById(R.id.check);
				}
			});


	public BatteryIndicatorView(Context context) {
		this(context, null, 0);
	}

	public BatteryIndicatorView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * All constructors end here; inflating with this view as root attaches the layout's children
	 * directly to it, which the lazy id lookups depend on.
	 */
	public BatteryIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		View.inflate(context, R.layout.view_battery_indicator, /*root*/this);
	}


	public void bind(/*nullable*/Battery.BatteryState batteryState,
					 @NonNull final RefreshCallback callback
	) {
		// With no state the listener is cleared and the icon made non-clickable; setting a
		// listener makes a view clickable again, so a later bind with a state re-enables clicks.
		if (batteryState != null) {
			getIconView().setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					callback.run();
				}
			});
		} else {
			getIconView().setOnClickListener(null);
			getIconView().setClickable(false);
		}
		// Visuals are updated on every call, including null, so rebinding with null resets the
		// view to its neutral look.
		getLineView().setBackgroundColor(getLineColor(batteryState));
		getIconView().setImageResource(getIconResource(batteryState));
		getCheckView().setImageResource(getCheckResource(batteryState));
	}

	@ColorInt
	private int getLineColor(/*nullable*/Battery.BatteryState batteryState) {

		Resources resources = getResources();
		int colorRes;
		// Null means no state is known yet and gets the dark primary colour; e.g. WARNING picks
		// R.color.orange, which ResourcesCompat then resolves to a colour int with no theme.
		if (batteryState == null) {
			colorRes = R.color.primary_dark;
		} else {
			switch (batteryState) {
				case GOOD:
					colorRes = R.color.green;
					break;
				case WARNING:
					colorRes = R.color.orange;
					break;
				case DANGER:
					colorRes = R.color.red;
					break;
				// Throws for any constant other than the three handled, so adding an enum value
				// fails at bind time instead of falling back to a default look.
				default:
					throw new NoWhenBranchMatchedException();
			}
		}
		return androidx.core.content.res.ResourcesCompat.getColor(resources, colorRes, null);
	}

	@DrawableRes
	private int getIconResource(/*nullable*/Battery.BatteryState batteryState) {
		int drawableRes;
		// Null shows the disabled battery icon, matching the non-clickable icon that bind sets for
		// the same case.
		if (batteryState == null) {
			drawableRes = R.drawable.ic_diag_battery_disable;
		} else {
			switch (batteryState) {
				case GOOD:
					drawableRes = R.drawable.ic_diag_battery_good;
					break;
				case WARNING:
					drawableRes = R.drawable.ic_diag_battery_warning;
					break;
				case DANGER:
					drawableRes = R.drawable.ic_diag_battery_alert;
					break;
				default:
					throw new NoWhenBranchMatchedException();
			}
		}
		return drawableRes;
	}

	@DrawableRes
	private int getCheckResource(/*nullable*/Battery.BatteryState batteryState) {
		int drawableRes;
		// Null shows the unknown mark; the three known states use the small good, warning and
		// alert drawables.
		if (batteryState == null) {
			drawableRes = R.drawable.ic_diag_unknown;
		} else {
			switch (batteryState) {
				case GOOD:
					drawableRes = R.drawable.ic_small_diag_good;
					break;
				case WARNING:
					drawableRes = R.drawable.ic_small_diag_warning;
					break;
				case DANGER:
					drawableRes = R.drawable.ic_small_diag_alert;
					break;
				default:
					throw new NoWhenBranchMatchedException();
			}
		}
		return drawableRes;
	}

	/**
	 * The first call triggers the findViewById lookup; the cast assumes the layout's icon is an
	 * ImageView.
	 */
	private final ImageView getIconView() {

		ImageView v = (ImageView) this.iconView.getValue();
		return v;
	}

	private final View getLineView() {

		View v = (View) this.lineView.getValue();
		return v;
	}

	private final ImageView getCheckView() {

		ImageView v = (ImageView) this.checkView.getValue();
		return v;
	}


	static final kotlin.reflect.KProperty[] viewProperties = new kotlin.reflect.KProperty[] { (kotlin.reflect.KProperty) kotlin.jvm.internal.Reflection.property1(new kotlin.jvm.internal.PropertyReference1Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(BatteryIndicatorView.class), "iconView", "getIconView()Landroid/widget/ImageView;")), (kotlin.reflect.KProperty) kotlin.jvm.internal.Reflection.property1(new kotlin.jvm.internal.PropertyReference1Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(BatteryIndicatorView.class), "lineView", "getLineView()Landroid/view/View;")), (kotlin.reflect.KProperty) kotlin.jvm.internal.Reflection.property1(new kotlin.jvm.internal.PropertyReference1Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(BatteryIndicatorView.class), "checkView", "getCheckView()Landroid/widget/ImageView;")) };

}
