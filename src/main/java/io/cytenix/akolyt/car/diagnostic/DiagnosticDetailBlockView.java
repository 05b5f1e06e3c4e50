/*
 * A card that shows a car diagnostic result: five category indicators, a status text, a run button
 * with a progress bar, and a battery indicator. bind pushes a DiagnosticState into every indicator
 * and builds the tooltip presenter. It must therefore run before refreshAlertState, which asks
 * that presenter for a tooltip when any indicator is faulty. The presenter calls back into show,
 * which anchors the tooltip on the first faulty indicator through CarActions and reports the
 * outcome back. showLoading and hideLoading switch between the running look and the idle look.
 */
package io.cytenix.akolyt.car.diagnostic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.car.BatteryIndicatorView;
import io.cytenix.akolyt.car.CarActions;
import io.cytenix.akolyt.car.RefreshCallback;
import io.cytenix.akolyt.dialog.tooltip.TooltipInfo;
import io.cytenix.akolyt.dialog.tooltip.TooltipListener;
import io.cytenix.akolyt.dialog.tooltip.TooltipSequenceStore;
import io.cytenix.akolyt.dialog.tooltip.TooltipType;
import io.cytenix.akolyt.tooltip.base.TooltipPresenter;
import io.cytenix.akolyt.tooltip.diagnostic.DiagnosticTooltip;
import io.cytenix.akolyt.tooltip.TooltipView;
import io.cytenix.core.battery.Battery;
import io.cytenix.diagnostic.model.TroubleCategory;

import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DiagnosticDetailBlockView extends CardView implements TooltipListener {
    private CarActions actions;

    private TooltipPresenter presenter;
    private TooltipView subscription;

    private Button runButton;
    private ProgressBar progressBar;

    /**
     * The order matters: findFaultyIndicator returns the first faulty view in this order, which is
     * engine, gearbox, user network, chassis, body.
     */
    private List<DiagnosticIndicatorView> indicators;

    private TextView statusText;
    private BatteryIndicatorView batteryIndicator;

    public DiagnosticDetailBlockView(Context context) {
        super(context);
        initViews(context);
    }

    public DiagnosticDetailBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DiagnosticDetailBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_diagnostic_details_block, this);
        statusText = findViewById(R.id.diagnostic_details_status);
        runButton = findViewById(R.id.run_diagnostic);
        progressBar = findViewById(R.id.progress_bar);
        batteryIndicator = findViewById(R.id.diagnostic_details_indicator_battery);

        indicators = Arrays.asList(
                findViewById(R.id.diagnostic_details_indicator_engine),
                findViewById(R.id.diagnostic_details_indicator_gearbox),
                findViewById(R.id.diagnostic_details_indicator_user_network),
                findViewById(R.id.diagnostic_details_indicator_chassis),
                findViewById(R.id.diagnostic_details_indicator_body)
        );

        // One TooltipView is created per block and reused for every tooltip, and dismiss hides it
        // before it is handed out again.
        subscription = new TooltipView(getContext());
    }

    /**
     * Rebinds everything from scratch, so a second call replaces the actions, the indicator
     * callbacks and the tooltip presenter. It also resets the run button and the progress bar to
     * the idle look, and shows the status text only when the state has no troubles.
     */
    public void bind(final DiagnosticState state, DiagnosticCallback callback, CarActions actions) {
        this.actions = actions;

        runButton.setEnabled(true);
        progressBar.setVisibility(View.INVISIBLE);
        statusText.setVisibility(state.hasTroubles() ? GONE : View.VISIBLE);

        final Map<TroubleCategory, MessageList> map = state.getIndicatorsStates();
        // Each indicator is matched to its category by view id, and an id not listed here is
        // skipped. Every indicator gets the same troublesUnknown flag, which overrides its colour
        // and icon.
        for (DiagnosticIndicatorView indicatorView : indicators) {
            switch (indicatorView.getId()) {
                case R.id.diagnostic_details_indicator_engine:
                    indicatorView.bind(map.get(TroubleCategory.ENGINE), callback,
                            state.isTroublesUnknown());
                    break;
                case R.id.diagnostic_details_indicator_gearbox:
                    indicatorView.bind(map.get(TroubleCategory.GEARBOX), callback,
                            state.isTroublesUnknown());
                    break;
                case R.id.diagnostic_details_indicator_body:
                    indicatorView.bind(map.get(TroubleCategory.BODY), callback,
                            state.isTroublesUnknown());
                    break;
                case R.id.diagnostic_details_indicator_chassis:
                    indicatorView.bind(map.get(TroubleCategory.CHASSIS), callback,
                            state.isTroublesUnknown());
                    break;
                case R.id.diagnostic_details_indicator_user_network:
                    indicatorView.bind(map.get(TroubleCategory.USER_NETWORK), callback,
                            state.isTroublesUnknown());
                    break;
            }
        }
        runButton.setOnClickListener(this::onRunClicked);

        // The sequence store works on a private shared-preferences file, so its records persist
        // across app restarts.
        TooltipSequenceStore store = new TooltipSequenceStore(
                getContext().getSharedPreferences("ak_pref", Context.MODE_PRIVATE));
        presenter = new DiagnosticTooltip(this, store, actions);
    }

    private void onRunClicked(View view) {
        actions.onBack();
    }

    /**
     * Returns null only when every indicator is healthy. An indicator counts as faulty until it is
     * bound with an empty list, because its healthy flag starts false.
     */
    @Nullable
    private DiagnosticIndicatorView findFaultyIndicator() {
        for (DiagnosticIndicatorView view : indicators) {
            if (view.isFaulty()) {
                return view;
            }
        }
        return null;
    }

    /**
     * The presenter only exists after bind, which sets it. This method passes true when at least
     * one indicator is faulty.
     */
    public void refreshAlertState() {
        presenter.show(findFaultyIndicator() != null);
    }

    @Override
    public void dismiss() {
        if (subscription != null) {
            subscription.dismiss();
        }
    }

    /**
     * Only ERROR_DIAGNOSTIC_INDICATOR is handled, and any other type throws IllegalStateException.
     * The current tooltip is dismissed first so that the reused view can be shown again, anchored
     * to the faulty indicator. The lambda forwards the outcome to onIndicatorResult.
     */
    @Override
    public void show(TooltipInfo info) {
        switch (info.getType()) {
            case ERROR_DIAGNOSTIC_INDICATOR:
                final DiagnosticIndicatorView view = findFaultyIndicator();
                dismiss();
                actions.onItemAction(subscription, info, view, this, g -> onIndicatorResult(info, g));
                break;
            default:
                throw new IllegalStateException("Bad tooltip type");
        }
    }

    /**
     * Checks again for a faulty indicator when the result arrives, so showAndRecord gets the fault
     * state as it is after the user acted.
     */
    private void onIndicatorResult(TooltipInfo info, TooltipType type) {
        presenter.showAndRecord(info.getType(), findFaultyIndicator() != null);
    }

    public void showLoading() {
        runButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);
    }

    public void hideLoading() {
        runButton.setEnabled(true);
        statusText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void updateBattery(Battery.BatteryState info, RefreshCallback callback) {
        batteryIndicator.bind(info, callback);
    }
}
