package io.cytenix.akolyt.assistance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.SeriousShockEvent;

/**
 * Development tool of the settings screen: its one button posts a serious shock on the bus, as
 * the dongle does when it detects one, so the shock help can be tried without a crash.
 */
public class FakeShockDialog extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button button = new Button(inflater.getContext());
        button.setText(R.string.fake_shock);
        button.setOnClickListener(view -> {
            BusFacade.INSTANCE.post(new SeriousShockEvent());
            dismiss();
        });
        return button;
    }
}
