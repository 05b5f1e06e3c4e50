/*
 * Setup step for plugging in. On bind the action button calls proceed on the presenter. The help
 * link opens the web page from find_obd_web_url in an activity for ACTION_VIEW. Both views are
 * looked up lazily inside stepView on first use, and a missing id throws from the not-null check.
 * unbind does nothing, so the listeners remain after the step is left.
 */
package io.cytenix.akolyt.setup.step;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.setup.SetupContract;
import io.cytenix.akolyt.setup.SetupPresenter;

public final class PlugStep implements SetupStep {
	
	private final Lazy actionViewLazy;
	
	private final Lazy helpViewLazy;
	
	private final SetupContract.StepType state;
	
	/**
	 * The presenter that receives proceed when the action button is tapped.
	 */
	private final SetupPresenter viewModel;
	
	private final View stepView;
	
	public PlugStep(View stepView, SetupPresenter dongleSetupViewModel) {
		Intrinsics.checkParameterIsNotNull(stepView, "stepView");
		Intrinsics.checkParameterIsNotNull(dongleSetupViewModel, "dongleSetupViewModel");
		
		this.stepView = stepView;
		this.viewModel = dongleSetupViewModel;
		
		actionViewLazy = LazyKt.lazy(new Function0<View>() {
			@Override public View invoke() {
				
				View findViewById = getView().findViewById(R.id.setup_action_button);
				Intrinsics.checkExpressionValueIsNotNull(findViewById, "stepView.findViewById(R.id.setup_action_button)");
				
				return findViewById;
			}
		});
		
		// Always PLUG for this step.
		this.state = SetupContract.StepType.PLUG;
		
		helpViewLazy = LazyKt.lazy(new Function0<View>() {
			@Override public View invoke() {
				
				View findViewById = getView().findViewById(R.id.help_link_view);
				Intrinsics.checkExpressionValueIsNotNull(findViewById, "stepView.findViewById(R.id.help_link_view)");
				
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
		getActionView().setOnClickListener(new View.OnClickListener() {
			@Override public final void onClick(View view) {
				// Moving on is left to the presenter. This step does not change its own state.
				viewModel.proceed();
			}
		});
		
		getHelpView().setOnClickListener(new View.OnClickListener() {
			@Override public final void onClick(View view) {
				// The help view's context is used both to read the URL string and to start the
				// activity.
				Context context = getHelpView().getContext();
				
				Uri uri = Uri.parse(context.getString(R.string.find_obd_web_url));
				// No handler check is made. If no app can open the URL, startActivity throws
				// ActivityNotFoundException.
				context.startActivity(new Intent("android.intent.action.VIEW").setData(uri));
			}
		});
	}
	
	@Override
	public void unbind() {}
	
	private View getActionView() {
		Lazy lazy = this.actionViewLazy;
		KProperty kProperty = propertyRefs[0];
		return (View) lazy.getValue();
	}
	
	private View getHelpView() {
		Lazy lazy = this.helpViewLazy;
		KProperty kProperty = propertyRefs[1];
		return (View) lazy.getValue();
	}
	
	/**
	 * Property references in getter order: actionView at 0 and helpView at 1.
	 */
	static final KProperty[] propertyRefs = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlugStep.class), "actionView", "getActionView()Landroid/view/View;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlugStep.class), "helpView", "getHelpView()Landroid/view/View;"))};
}
