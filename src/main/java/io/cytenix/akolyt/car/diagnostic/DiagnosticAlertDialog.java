/*
 * Shows a diagnostic alert dialog that listens on the app event bus while it exists and that a tap
 * outside cannot cancel. A speed event with a value at or below zero reveals a breakdown button.
 * Tapping that button dismisses the dialog and posts a BreakdownRequestEvent for other
 * subscribers. Bus registration happens in onCreateView and is undone in onDestroy.
 */
package io.cytenix.akolyt.car.diagnostic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.BreakdownRequestEvent;
import io.cytenix.akolyt.bus.model.FloatFlagPair;
import io.cytenix.akolyt.view.dialog.BaseDialogFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiagnosticAlertDialog extends BaseDialogFragment {

    public static final String TAG = "a";

    private Button breakdownButton;

    public static DiagnosticAlertDialog newInstance() {
        return new DiagnosticAlertDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BusFacade.INSTANCE.register(this);
        getDialog().setCanceledOnTouchOutside(false);
        View root = super.onCreateView(inflater, container, savedInstanceState);
        breakdownButton = root.findViewById(R.id.dialog_alert_breakdown_button);
        breakdownButton.setOnClickListener(this::onBreakdownClicked);
        return root;
    }

    private void onBreakdownClicked(View v) {
        closeAndNavigate();
    }

    @Override
    public void onDestroy() {
        BusFacade.INSTANCE.unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_diagnostic_alert;
    }

    private void closeAndNavigate() {
        postBreakdownRequest();
        dismiss();
    }

    private void postBreakdownRequest() {
        dismiss();
        BusFacade.INSTANCE.post(new BreakdownRequestEvent());
    }

    /**
     * MAIN thread mode makes EventBus deliver on the UI thread, so the button can be changed
     * directly. Example: a value of 0.0 or -1.0 shows the button, while 12.5 or null leaves it as
     * it is. Nothing here hides it again once shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeedEvent(FloatFlagPair event) {
        if (event.value != null && event.value <= 0) {
            breakdownButton.setVisibility(View.VISIBLE);
        }
    }
}
