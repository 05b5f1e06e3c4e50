/*
 * Final setup screen. On bind it rewinds the Lottie animation to its start and makes the action
 * button pass this step's DONE type to the navigator. Both views are looked up inside stepView the
 * first time they are used. A missing id then throws from the not-null check. unbind does nothing,
 * so the click listener stays attached to the button.
 */
package io.cytenix.akolyt.setup.step;

import android.view.View;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.airbnb.lottie.LottieAnimationView;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.setup.SetupContract;

public final class DoneStep implements SetupStep {
	
	/**
	 * kotlin.Lazy runs findViewById once and then keeps returning the same view for every later
	 * bind.
	 */
	private final Lazy actionViewLazy;
	
	private final Lazy animationViewLazy;
	
	private final SetupContract.StepType state;
	
	private final SetupContract.SetupNavigator stepCallback;
	
	private final View stepView;
	
	public DoneStep(View stepView, SetupContract.SetupNavigator stepCallback) {
		Intrinsics.checkParameterIsNotNull(stepView, "stepView");
		Intrinsics.checkParameterIsNotNull(stepCallback, "stepCallback");
		
		this.stepView = stepView;
		this.stepCallback = stepCallback;
		
		actionViewLazy = LazyKt.lazy(new Function0<View>() {
			@Override public View invoke() {
				
				View findViewById = getView().findViewById(R.id.setup_action_button);
				Intrinsics.checkExpressionValueIsNotNull(findViewById, "stepView.findViewById(R.id.setup_action_button)");
				
				return findViewById;
			}
		});
		
		animationViewLazy = LazyKt.lazy(new Function0<LottieAnimationView>() {
			@Override public LottieAnimationView invoke() {
				
				View findViewById = getView().findViewById(R.id.last_step_animation);
				Intrinsics.checkExpressionValueIsNotNull(findViewById, "stepView.findViewById(R.id.last_step_animation)");
				
				return (LottieAnimationView)findViewById;
			}
		});
		
		state = SetupContract.StepType.DONE;
	}
	
	@Override
	public View getView() {
		return this.stepView;
	}
	
	@Override
	public void bind() {
		// Lottie progress runs from 0 to 1, so 0 restarts the animation at its first frame each
		// time the step is bound.
		getAnimationView().setProgress(0);
		
		getActionView().setOnClickListener(new View.OnClickListener() {
			@Override public final void onClick(View view) {
				// getState() always returns DONE, so the navigator is asked to go to this screen's
				// own step type.
				stepCallback.goToStep(getState());
			}
		});
	}
	
	@Override
	public void unbind() {}
	
	public SetupContract.StepType getState() {
		return this.state;
	}
	
	private View getActionView() {
		Lazy lazy = this.actionViewLazy;
		KProperty kProperty = propertyRefs[0];
		return (View) lazy.getValue();
	}
	
	private LottieAnimationView getAnimationView() {
		Lazy lazy = this.animationViewLazy;
		KProperty kProperty = propertyRefs[1];
		return (LottieAnimationView) lazy.getValue();
	}
	
	/**
	 * Kotlin property references in getter order: actionView at 0 and animationView at 1. The
	 * getters read these by position only.
	 */
	static final KProperty[] propertyRefs = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DoneStep.class), "actionView", "getActionView()Landroid/view/View;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DoneStep.class), "animationView", "getAnimationView()Lcom/airbnb/lottie/LottieAnimationView;"))};
}
