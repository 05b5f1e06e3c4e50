/*
 * Onboarding screen of setup. bind fills the body text from an HTML string resource. It makes the
 * buy button log an analytics event and then open the support URL in a viewing activity. It makes
 * the dongle action button ask the navigator for the ONBOARDING step type. The views are found
 * lazily inside stepView, and a missing id throws from the not-null check. unbind does nothing.
 */
package io.cytenix.akolyt.setup.step;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.analytics.AnalyticsManager;
import io.cytenix.akolyt.setup.SetupContract;
import io.cytenix.akolyt.view.ViewUtils;

public final class OnboardingStep implements SetupStep {
	
	private final SetupContract.SetupNavigator stepCallback;
	
	private final View stepView;
	
	private final Lazy textViewLazy;
	
	/**
	 * The dongle and buy views are resolved on first use through their getters and attached to
	 * listeners in bind.
	 */
	private final Lazy dongleActionViewLazy;
	
	private final Lazy beaconActionViewLazy;
	
	private final Lazy buyButtonLazy;
	
	private final SetupContract.StepType state;
	
	public OnboardingStep(View stepView, SetupContract.SetupNavigator stepCallback) {
		Intrinsics.checkParameterIsNotNull(stepView, "stepView");
		Intrinsics.checkParameterIsNotNull(stepCallback, "stepCallback");
		
		this.stepView = stepView;
		this.stepCallback = stepCallback;
		
		// The step type this screen reports. The dongle button below sends the navigator this same
		// ONBOARDING value.
		this.state = SetupContract.StepType.ONBOARDING;
		
		this.textViewLazy = LazyKt.lazy(new Function0<TextView>() {
			@Override public TextView invoke() {
				
				View findViewById = getView().findViewById(R.id.bodyUpView);
				Intrinsics.checkExpressionValueIsNotNull(findViewById, "stepView.findViewById(R.id.bodyUpView)");
				
				return (TextView)findViewById;
			}
		});
		
		this.dongleActionViewLazy = LazyKt.lazy(new Function0<View>() {
			@Override public View invoke() {
				
				View findViewById = getView().findViewById(R.id.setup_action_button);
				Intrinsics.checkExpressionValueIsNotNull(findViewById, "stepView.findViewById(R.id.setup_action_button)");
				
				return findViewById;
			}
		});
		
		this.beaconActionViewLazy = LazyKt.lazy(new Function0<View>() {
			@Override public View invoke() {
				
				View findViewById = getView().findViewById(R.id.setup_beacon_button);
				Intrinsics.checkExpressionValueIsNotNull(findViewById, "stepView.findViewById(R.id.setup_beacon_button)");
				
				return findViewById;
			}
		});
		
		this.buyButtonLazy = LazyKt.lazy(new Function0<View>() {
			@Override public View invoke() {
				
				View findViewById = getView().findViewById(R.id.carousel_bottom_main_button);
				Intrinsics.checkExpressionValueIsNotNull(findViewById, "stepView.findViewById(R.…ousel_bottom_main_button)");
				
				return findViewById;
			}
		});
	}
	
	@Override
	public View getView() {
		return this.stepView;
	}
	
	@Override
	public void bind() {
		// fromHtml turns markup in the string resource into styled text before it is shown.
		getTextView().setText(ViewUtils.fromHtml(getView().getResources().getString(R.string.setup_on_boarding_step_body_up)));
		getBuyButton().setOnClickListener(new View.OnClickListener() {
			@Override public final void onClick(View view) {
				openSupportPage();
			}
		});
		
		getDongleActionView().setOnClickListener(new View.OnClickListener() {
			@Override public final void onClick(View view) {
				// Passes ONBOARDING, the same type as this step's own state, to the navigator.
				stepCallback.goToStep(SetupContract.StepType.ONBOARDING);
			}
		});
	}
	
	@Override
	public void unbind() {}
	
	/**
	 * The analytics event is logged before the activity starts, so it is recorded even if the
	 * launch throws. startActivity with an implicit ACTION_VIEW intent throws
	 * ActivityNotFoundException when no installed app handles the URL.
	 */
	private void openSupportPage() {
		AnalyticsManager.INSTANCE.logBuyButtonPushed();
		
		// The URL comes from a string resource and is parsed without any validation.
		Uri uri = Uri.parse(getView().getResources().getString(R.string.url_go_to_support));
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(uri);
		
		getView().getContext().startActivity(intent);
	}
	
	private TextView getTextView() {
		Lazy lazy = this.textViewLazy;
		KProperty kProperty = propertyRefs[0];
		return (TextView) lazy.getValue();
	}
	
	private View getDongleActionView() {
		Lazy lazy = this.dongleActionViewLazy;
		KProperty kProperty = propertyRefs[1];
		return (View) lazy.getValue();
	}
	
	private View getBuyButton() {
		Lazy lazy = this.buyButtonLazy;
		// Index 3 because propertyRefs puts beaconActionView at 2 and buyButton at 3.
		KProperty kProperty = propertyRefs[3];
		return (View) lazy.getValue();
	}
	
	/**
	 * Property references in the order textView, dongleActionView, beaconActionView, buyButton.
	 * The getters index into this array by position.
	 */
	static final KProperty[] propertyRefs = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OnboardingStep.class), "textView", "getTextView()Landroid/widget/TextView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OnboardingStep.class), "dongleActionView", "getDongleActionView()Landroid/view/View;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OnboardingStep.class), "beaconActionView", "getBeaconActionView()Landroid/view/View;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OnboardingStep.class), "buyButton", "getBuyButton()Landroid/view/View;"))};
}
