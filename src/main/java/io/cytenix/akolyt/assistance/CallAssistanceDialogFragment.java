/*
 * Dialog that shows the car's assistance phone number and company name and lets the user dial,
 * cancel, or open the editing screen. onCreate builds an AssistanceViewModel, binds its two
 * streams to the text views and starts the car load. onCreateView looks up the views and wires the
 * three click handlers. Pressing call records an assistance-call event and then opens the phone
 * dialer with the loaded number. onDestroy cancels the view model's subscriptions.
 */
package io.cytenix.akolyt.assistance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import io.cytenix.akolyt.Dependencies;
import io.cytenix.akolyt.R;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.events.EventApi;
import io.reactivex.functions.Consumer;

public final class CallAssistanceDialogFragment extends DialogFragment {

  /**
   * Created in onCreate. Every other method here assumes it is set.
   */
  private AssistanceViewModel viewModel;
  private Button callButton;
  private Button cancelButton;
  private View editNumberView;
  private TextView phoneView;
  private TextView nameView;

  /**
   * The event is sent first. The subscription then dials at once if the subject already holds a
   * number, or later when one arrives.
   */
  private final void dialPhone() {
    AssistanceViewModel viewModel = this.viewModel;
    viewModel.sendAssistanceCall();
    AssistanceViewModel viewModel2 = this.viewModel;
    viewModel2.getCompanyNameStream().subscribe((Consumer) new Consumer() {
      @Override
      public void accept(Object o) {
        dial((String) o);
      }

      public final void dial(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in. The user still places the
        // call.
        CallAssistanceDialogFragment.this.startActivity(new Intent("android.intent.action.DIAL").setData(Uri.parse("tel:" + phoneNumber)));
      }
    });
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Style 0 is STYLE_NORMAL, so only the theme is customised.
    setStyle(0, R.style.DialogTheme);
    CarRepository carDataSource = Dependencies.INSTANCE.getCarDataSource();
    EventApi eventDataSource = Dependencies.INSTANCE.getEventDataSource();
    AssistanceViewModel assistanceViewModel = new AssistanceViewModel(carDataSource, eventDataSource);
    this.viewModel = assistanceViewModel;
    AssistanceViewModel assistanceViewModel2 = this.viewModel;
    // The company-name stream carries the phone number
    assistanceViewModel2.getCompanyNameStream().subscribe((Consumer) new Consumer() {
      @Override
      public void accept(Object o) {
        showPhone((String) o);
      }

      public final void showPhone(String s) {
        // phoneView is assigned in onCreateView. Values come through observeOn(mainThread), so
        // they arrive in a later main-thread message, not during onCreate.
        phoneView.setText(s);
      }
    });
    AssistanceViewModel assistanceViewModel3 = this.viewModel;
    assistanceViewModel3.getPhoneNumberStream().subscribe((Consumer) new Consumer() {
      @Override
      public void accept(Object o) {
        showName((String) o);
      }

      public final void showName(String s) {
        // The phone-number stream carries the company name, so it fills nameView.
        nameView.setText(s);
      }
    });
    AssistanceViewModel assistanceViewModel5 = this.viewModel;
    assistanceViewModel5.subscribeCarData();
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    // The casts assume the layout's call and cancel ids are Buttons and its phone and name ids are
    // TextViews.
    View inflate = layoutInflater.inflate(R.layout.fragment_dialog_call_assistance, viewGroup, false);
    View findViewById = inflate.findViewById(R.id.call);
    Button button = (Button) findViewById;
    this.callButton = button;
    View findViewById2 = inflate.findViewById(R.id.cancel);
    Button button2 = (Button) findViewById2;
    this.cancelButton = button2;
    View findViewById3 = inflate.findViewById(R.id.edit_phone);
    this.editNumberView = findViewById3;
    View findViewById4 = inflate.findViewById(R.id.phone);
    this.phoneView = (TextView) findViewById4;
    View findViewById5 = inflate.findViewById(R.id.name);
    this.nameView = (TextView) findViewById5;
    Button button3 = this.callButton;
    button3.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        CallAssistanceDialogFragment.this.dialPhone();
      }
    });
    Button button4 = this.cancelButton;
    button4.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        CallAssistanceDialogFragment.this.dismiss();
      }
    });
    View view = this.editNumberView;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        CallAssistanceDialogFragment.this.startActivity(new Intent(CallAssistanceDialogFragment.this.getActivity(), EditAssistanceActivity.class));
        CallAssistanceDialogFragment.this.dismiss();
      }
    });
    return inflate;
  }

  @Override
  public void onDestroy() {
    AssistanceViewModel viewModel = this.viewModel;
    // Cancels the view model's car load and event send before the fragment is torn down.
    viewModel.dispose();
    super.onDestroy();
  }
}
