/*
 * Drives the diagnostic section of a car screen: the detail block, its header and an engine
 * warning banner, all found under the given root view. showDetails makes the section visible and
 * binds the block, and refresh, setLoading and updateBattery forward to the block.
 */
package io.cytenix.akolyt.car.diagnostic;

import android.view.View;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.car.CarActions;
import io.cytenix.akolyt.car.RefreshCallback;
import io.cytenix.core.battery.Battery;

/**
 * Connects the detail block to car actions. Indicator taps go to onDiagnosticSelected and battery
 * taps go to onClose.
 */
public class DiagnosticDetailPresenter implements RefreshCallback, DiagnosticCallback {

    private final View headerView;
    private final DiagnosticDetailBlockView blockView;
    private final View engineWarningView;
    private final CarActions actions;

    public DiagnosticDetailPresenter(View root, CarActions actions) {
        blockView = root.findViewById(R.id.diagnostic_block);
        headerView = root.findViewById(R.id.diagnostic_details_block_header);
        engineWarningView = root.findViewById(R.id.diagnostic_details_engine_warning_block);
        this.actions = actions;
    }

    public void showDetails(final DiagnosticState state) {
        blockView.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.VISIBLE);

        // The banner is shown when isMilOn is true. Otherwise it is set to GONE, so it takes no
        // layout space.
        if (state.isMilOn()) {
            engineWarningView.setVisibility(View.VISIBLE);
        } else {
            engineWarningView.setVisibility(View.GONE);
        }

        // Passes itself as the DiagnosticCallback, so a tap on a faulty indicator ends in
        // onResult.
        blockView.bind(state, this, actions);
    }

    public void updateBattery(Battery.BatteryState info) {
        blockView.updateBattery(info, this);
    }

    @Override
    public void onResult(MessageList messages) {
        actions.onDiagnosticSelected(messages);
    }

    public void refresh() {
        blockView.refreshAlertState();
    }

    public void setLoading(boolean isLoading) {
        if (isLoading) {
            blockView.showLoading();
        } else {
            blockView.hideLoading();
        }
    }

    @Override
    public void run() {
        actions.onClose();
    }
}
