/*
 * Setup error screen. bind shows a message picked from the SetupError passed to the constructor.
 * It turns the help link into a support contact that opens an email chooser, or shows a toast when
 * no email application is found. A long press on the error image calls startUpgrade on the
 * presenter. The three views are looked up lazily inside stepView, and a missing id throws from
 * the not-null check. unbind does nothing.
 */
package io.cytenix.akolyt.setup.step;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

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
import io.cytenix.akolyt.support.EmailIntentFactory;
import io.cytenix.akolyt.view.ViewUtils;
import io.cytenix.akolyt.view.listener.DebouncedClickListener;

public final class ErrorStep implements SetupStep {
	private final View stepView;
	
	/**
	 * Fixed at construction, so every bind shows the message for this same error.
	 */
	private final SetupContract.SetupError error;
	
	private final Lazy errorMessageLazy;
	
	private final Lazy contactSupportLazy;
	
	private final Lazy errorImageLazy;
	
	private final SetupContract.StepType state;
	
	/**
	 * Used here only by the long-press handler on the error image.
	 */
	private final SetupPresenter viewModel;
	
	public ErrorStep(View stepView, SetupContract.SetupError error, SetupPresenter viewModel) {
		Intrinsics.checkParameterIsNotNull(stepView, "stepView");
		Intrinsics.checkParameterIsNotNull(error, "error");
		Intrinsics.checkParameterIsNotNull(viewModel, "viewModel");
		
		this.stepView = stepView;
		this.error = error;
		this.viewModel = viewModel;
		
		errorMessageLazy = LazyKt.lazy(new Function0<TextView>() {
			@Override public TextView invoke() {
				
				View findViewById = getView().findViewById(R.id.help_tip);
				Intrinsics.checkExpressionValueIsNotNull(findViewById, "stepView.findViewById(R.id.help_tip)");
				
				return (TextView)findViewById;
			}
		});
		
		contactSupportLazy = LazyKt.lazy(new Function0<TextView>() {
			@Override public TextView invoke() {
				
				View findViewById = getView().findViewById(R.id.help_link_view);
				Intrinsics.checkExpressionValueIsNotNull(findViewById, "stepView.findViewById(R.id.help_link_view)");
				
				return (TextView)findViewById;
			}
		});
		
		errorImageLazy = LazyKt.lazy(new Function0<View>() {
			@Override public View invoke() {
				
				View findViewById = getView().findViewById(R.id.error_image);
				Intrinsics.checkExpressionValueIsNotNull(findViewById, "stepView.findViewById(R.id.error_image)");
				
				return findViewById;
			}
		});
		
		state = SetupContract.StepType.ERROR;
	}
	
	@Override
	public View getView() {
		return this.stepView;
	}
	
	@Override
	public void bind() {
		showError(this.error);
		
		// Captured as final so the click listener can later pass the same Resources to
		// EmailIntentFactory.
		final Resources resources = getView().getResources();
		
		// The link string resource is rendered as HTML, so markup in it shows as formatted text.
		getContactSupportView().setText(ViewUtils.fromHtml(resources.getString(R.string.setup_step_error_help_link)));
		// DebouncedClickListener hands clicks to onSafeClick rather than onClick.
		getContactSupportView().setOnClickListener(new DebouncedClickListener() {
            @Override public void onSafeClick(View view) {
                Intrinsics.checkParameterIsNotNull(view, "v");
                Intent intent = EmailIntentFactory.createSupportEmailChooser(resources);
                // A null intent means no email chooser could be built, and the user gets a short
                // toast instead of an activity start.
                if (intent == null) {
                    Toast.makeText(getView().getContext(), R.string.email_application_not_found, Toast.LENGTH_SHORT).show();
                } else {
                    // Null options start the activity with default launch options.
                    ContextCompat.startActivity(getView().getContext(), intent, null);
                }
            }
        });
		
		getErrorImageView().setOnLongClickListener(new View.OnLongClickListener() {
			@Override public final boolean onLongClick(View view) {
				viewModel.startUpgrade();
				
				// Returning true consumes the long press, so it is not handled further as an
				// ordinary interaction.
				return true;
			}
		});
	}
	
	@Override
	public void unbind() {}
	
	/**
	 * Maps each error to one string resource. NETWORK_ERROR and GENERIC_ERROR share the generic
	 * message. DONGLE_NOT_COMPATIBLE uses the string for app and dongle backend differing. Any
	 * value not listed falls to default and leaves the TextView's current text unchanged.
	 */
	private void showError(SetupContract.SetupError error) {
		switch (error) {
			case TOO_MANY_USER_DEVICE:
				getErrorMessageView().setText(R.string.setup_error_too_many_user_devices);
				return;
			case TEMPORARY_ACCESS_RESTRICTION:
				getErrorMessageView().setText(R.string.setup_error_temporary_access_restriction);
				return;
			case DONGLE_UPDATE_ERROR:
				getErrorMessageView().setText(R.string.setup_error_dongle_update_error);
				return;
			case DONGLE_UPDATE_TIMEOUT:
				getErrorMessageView().setText(R.string.setup_error_dongle_update_timeout);
				return;
			case CAR_IDENTIFICATION_FAILURE:
				getErrorMessageView().setText(R.string.setup_error_car_identification_failure);
				return;
			case TOO_MANY_CARS:
				getErrorMessageView().setText(R.string.setup_error_too_many_cars);
				return;
			case INVALID_TOKEN:
				getErrorMessageView().setText(R.string.setup_error_invalid_token);
				return;
			case INVALID_BLE_PROTOCOL:
				getErrorMessageView().setText(R.string.setup_error_invalid_ble_protocol);
				return;
			case DONGLE_CHARACTERISTIC_MISSING:
				getErrorMessageView().setText(R.string.setup_error_dongle_characteristic_missing);
				return;
			case NEGATIVE_MILEAGE:
				getErrorMessageView().setText(R.string.setup_error_negative_mileage);
				return;
			case INVALID_SERIAL_NUMBER:
				getErrorMessageView().setText(R.string.setup_error_invalid_serial_number);
				return;
			case DONGLE_NOT_COMPATIBLE:
				getErrorMessageView().setText(R.string.setup_error_app_and_dongle_backend_different);
				return;
			case DONGLE_UNPLUGGED:
				getErrorMessageView().setText(R.string.setup_error_dongle_unplugged);
				return;
			case NETWORK_ERROR:
			case GENERIC_ERROR:
				getErrorMessageView().setText(R.string.setup_error_generic_error);
				return;
			case PHONE_BLUETOOTH_ERROR:
				getErrorMessageView().setText(R.string.setup_error_phone_bluetooth_error);
				return;
			// Reached by enum values with no case above, and then no text is set.
			default:
				return;
		}
	}
	
	/**
	 * The three getters read propertyRefs at 0, 1 and 2, the same order as the array below.
	 */
	private TextView getErrorMessageView() {
		Lazy lazy = this.errorMessageLazy;
		KProperty kProperty = propertyRefs[0];
		return (TextView) lazy.getValue();
	}
	
	private TextView getContactSupportView() {
		Lazy lazy = this.contactSupportLazy;
		KProperty kProperty = propertyRefs[1];
		return (TextView) lazy.getValue();
	}
	
	private View getErrorImageView() {
		Lazy lazy = this.errorImageLazy;
		KProperty kProperty = propertyRefs[2];
		return (View) lazy.getValue();
	}
	
	static final KProperty[] propertyRefs = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ErrorStep.class), "errorMessageView", "getErrorMessageView()Landroid/widget/TextView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ErrorStep.class), "contactSupportView", "getContactSupportView()Landroid/widget/TextView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ErrorStep.class), "errorImageView", "getErrorImageView()Landroid/view/View;"))};
}
