/*
 * Two-button dialog that offers to call assistance or cancel. onCreate builds an
 * AssistanceViewModel and starts the car load without binding any text views. The loaded values
 * therefore wait in the view model's replaying subjects until dialPhone reads them. Pressing call
 * records an assistance-call event and opens the dialer. onDestroy cancels the view model's
 * subscriptions.
 */
package io.cytenix.akolyt.assistance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import io.cytenix.akolyt.Dependencies;
import io.cytenix.akolyt.R;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.events.EventApi;
import io.reactivex.functions.Consumer;

public final class ShockDetectedDialogFragment extends DialogFragment {

    private AssistanceViewModel viewModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(0, R.style.DialogTheme);
		CarRepository carRepository = Dependencies.INSTANCE.getCarDataSource();
		EventApi eventApi = Dependencies.INSTANCE.getEventDataSource();
		AssistanceViewModel assistanceViewModel = new AssistanceViewModel(carRepository, eventApi);
		this.viewModel = assistanceViewModel;
		AssistanceViewModel assistanceViewModel2 = this.viewModel;
		// Starting the load here lets the number arrive before the user presses call. If it has
		// not arrived, dialPhone waits for it.
		assistanceViewModel2.subscribeCarData();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				View inflate = inflater.inflate(R.layout.fragment_dialog_shock_detected, container, false);
				View findViewById = inflate.findViewById(R.id.call);
				// The casts assume the layout's call and cancel ids are Buttons. The fields are
				// declared below this method.
				this.callButton = (Button) findViewById;
				View findViewById2 = inflate.findViewById(R.id.cancel);
				this.cancelButton =  (Button) findViewById2;
				Button call = this.callButton;
				call.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						ShockDetectedDialogFragment.this.dialPhone();
					}
				});
				Button cancel = this.cancelButton;
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						ShockDetectedDialogFragment.this.dismiss();
					}
				});
				return inflate;
    }

    private Button callButton;

    private Button cancelButton;

    /**
     * Sends the event first, then subscribes to the company-name stream, which carries the phone
     * number and replays it if it is already loaded.
     */
    private final void dialPhone() {
        AssistanceViewModel assistanceViewModel = this.viewModel;
        assistanceViewModel.sendAssistanceCall();

        AssistanceViewModel assistanceViewModel2 = this.viewModel;
        assistanceViewModel2.getCompanyNameStream().subscribe((Consumer) new Consumer() {
            @Override
            public void accept(Object obj) {
                dial((String) obj);
            }

            public final void dial(final String phoneNumber) {
                // ACTION_DIAL only fills in the dialer. No call is placed until the user places
                // it.
                ShockDetectedDialogFragment.this.startActivity(new Intent("android.intent.action.DIAL")
                        .setData(Uri.parse("tel:" + phoneNumber)));
            }
        });
    }

	@Override
	public void onDestroy() {
		AssistanceViewModel assistanceViewModel = this.viewModel;
		assistanceViewModel.dispose();
		super.onDestroy();
	}
}
