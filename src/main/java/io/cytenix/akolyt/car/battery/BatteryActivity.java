/*
 * Shows a car battery's current health and the predicted windows in which it will reach the
 * warning or danger zone. The presenter is built from the shared car data source when the activity
 * is constructed. onStart registers three callbacks (current state, future-state map, errors) and
 * then calls start(). onStop calls stop(). Each current state is mapped to a card colour, title,
 * icon and description, and the future-state map turns the warning and danger rows and their
 * heading on or off. Views come from lazy delegates that are read through typed getters, so they
 * are only looked up after the layout exists.
 */
package io.cytenix.akolyt.car.battery;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;

import io.cytenix.akolyt.DateFormatter;
import io.cytenix.akolyt.Dependencies;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.view.SnackbarUtil;
import io.cytenix.core.battery.Battery.BatteryState;
import io.cytenix.core.battery.BatteryException;

import java.text.SimpleDateFormat;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BatteryActivity extends AppCompatActivity {
    /**
     * Created at construction, before onCreate, and typed as the contract interface, so this class
     * only uses the three streams plus start() and stop().
     */
    private final BatteryContract.BatteryView viewModel = new BatteryPresenter(
            Dependencies.INSTANCE.getCarDataSource()
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any view getter runs, because each lazy delegate keeps its
        // first findViewById result, even a null one.
        setContentView(R.layout.activity_battery);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // All three listeners are attached before start() is called, so they are already in place
        // when the presenter begins. Each callback casts the untyped value it receives and returns
        // Unit to satisfy the Kotlin function type.
        viewModel.getCarStates().subscribe(new ConsumerWrapper(currentState -> {
            displayCurrentState((BatteryContract.CurrentState) currentState);
            return Unit.INSTANCE;
        }));
        viewModel.getFutureStates().subscribe(new ConsumerWrapper(futureStates -> {
            displayFutureStates((Map<BatteryState, BatteryContract.FutureState>) futureStates);
            return Unit.INSTANCE;
        }));
        viewModel.getErrors().subscribe(new ConsumerWrapper(error -> {
            displayError((Throwable) error);
            return Unit.INSTANCE;
        }));
        viewModel.start();
    }

    private void displayCurrentState(@NonNull BatteryContract.CurrentState currentState) {
        // The voltage and the date fill the two arguments of current_state_date. The date is
        // rendered with the SHORT style for both its date and time parts.
        getCurrentStateDateView().setText(
                getString(R.string.current_state_date,
                        currentState.getVoltage(),
                        new DateFormatter(getResources()).format(
                                currentState.getDate(),
                                SimpleDateFormat.SHORT,
                                SimpleDateFormat.SHORT
                        )
                )
        );
        getCurrentStateCardView().setVisibility(View.VISIBLE);
        // GOOD maps to green, WARNING to orange and anything else to red. The title and icon below
        // use the same fallback, so any state other than GOOD or WARNING looks like danger. The
        // theme is passed so themed colours resolve.
        getCurrentStateCardView().setCardBackgroundColor(
                ResourcesCompat.getColor(
                        getResources(),
                        currentState.getState() == BatteryState.GOOD ? R.color.green
                                : currentState.getState() == BatteryState.WARNING ? R.color.orange
                                : R.color.red,
                        getTheme()
                )
        );
        getCurrentStateTitleView().setText(currentState.getState() == BatteryState.GOOD ?
                R.string.battery_state_title_good : currentState.getState() == BatteryState.WARNING ?
                R.string.battery_state_title_warning : R.string.battery_state_title_danger
        );
        getCurrentStateIconView().setImageResource(
                currentState.getState() == BatteryState.GOOD
                        ? R.drawable.ic_diag_battery_details_good
                        : currentState.getState() == BatteryState.WARNING
                        ? R.drawable.ic_diag_battery_details_warning
                        : R.drawable.ic_diag_battery_details_alert
        );

        // Unlike the conditionals above, this switch has no default case. A state outside these
        // three leaves the description exactly as the previous update set it.
        switch(currentState.getState()) {
            case GOOD:
                // GONE rather than INVISIBLE, so a healthy card takes no space for the missing
                // description.
                getCurrentStateDescriptionView().setVisibility(View.GONE);
                break;
            case WARNING:
                getCurrentStateDescriptionView().setVisibility(View.VISIBLE);
                getCurrentStateDescriptionView().setText(R.string.battery_warning_zone_description);
                break;
            case DANGER:
                getCurrentStateDescriptionView().setVisibility(View.VISIBLE);
                getCurrentStateDescriptionView().setText(R.string.battery_danger_zone_description);
        }
    }

    private void displayFutureStates(@NonNull Map<BatteryState, BatteryContract.FutureState> futureStates) {
        // Each zone row is re-evaluated on every update and hidden when its key is absent, so a
        // row shown by an earlier map does not linger. For example, a map holding only DANGER
        // gives a hidden warning row, a visible danger row with its slot, and a visible heading.
        if (futureStates.containsKey(BatteryState.WARNING)) {
            getWarningView().setVisibility(View.VISIBLE);

            BatteryContract.FutureState warningState = futureStates.get(BatteryState.WARNING);

            // The time slot's start and end become the two format arguments of battery_time_slot.
            getWarningTimeSlotView().setText(getString(
                    R.string.battery_time_slot,
                    warningState.getTimeSlot().getStart(),
                    warningState.getTimeSlot().getEnd()
            ));
        } else {
            getWarningView().setVisibility(View.GONE);
        }

        if (futureStates.containsKey(BatteryState.DANGER)) {
            getDangerView().setVisibility(View.VISIBLE);

            BatteryContract.FutureState dangerState = futureStates.get(BatteryState.DANGER);
            getDangerTimeSlotView().setText(getString(
                    R.string.battery_time_slot,
                    dangerState.getTimeSlot().getStart(),
                    dangerState.getTimeSlot().getEnd()
            ));
        } else {
            getDangerView().setVisibility(View.GONE);
        }

        // The heading depends on whether the map is empty, not on the two keys checked above. A
        // map holding only GOOD would show the heading with both rows hidden.
        if (futureStates.isEmpty()) {
            getFutureStateTitleView().setVisibility(View.GONE);
        } else {
            getFutureStateTitleView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * A BatteryException means no measurement is available, and any other throwable gets the
     * generic checking error. Both snackbars are indefinite on the root content view, so they stay
     * until dismissed or replaced.
     */
    private void displayError(@NonNull Throwable error) {
        if (error instanceof BatteryException) {
            SnackbarUtil.makeError(findViewById(android.R.id.content), R.string.battery_no_measure_available, Snackbar.LENGTH_INDEFINITE).show();
        } else {
            SnackbarUtil.makeError(findViewById(android.R.id.content), R.string.error_checking_battery, Snackbar.LENGTH_INDEFINITE).show();
        }
    }

    @Override
    protected void onStop() {
        // This mirrors onStart in reverse: the presenter is stopped before the activity's own stop
        // runs, just as it was started after super.onStart().
        viewModel.stop();
        super.onStop();
    }

    // Views are looked up on first access.
    private final Lazy currentStateCardView$delegate = LazyKt.lazy(new Function0() {
        @Nullable
        public final CardView findView() {
            // If the id is missing from the layout, this returns null, and the lazy keeps that
            // null for every later call.
            return (CardView) findViewById(R.id.current_state_card);
        }

        @Override
        public Object invoke() {
            return findView();
        }
    });

    private final Lazy currentStateTitleView$delegate = LazyKt.lazy(new Function0() {
        @Nullable
        public final TextView findView() {
            return (TextView) findViewById(R.id.current_state_title);
        }

        @Override
        public Object invoke() {
            return findView();
        }
    });

    private final Lazy currentStateIconView$delegate = LazyKt.lazy(new Function0() {
        @Nullable
        public final ImageView findView() {
            return (ImageView) findViewById(R.id.current_state_icon);
        }

        @Override
        public Object invoke() {
            return findView();
        }
    });

    private final Lazy currentStateDescriptionView$delegate = LazyKt.lazy(new Function0() {
        @Nullable
        public final TextView findView() {
            return (TextView) findViewById(R.id.current_state_description);
        }
        @Override
        public Object invoke() {
            return findView();
        }
    });

    private final Lazy currentStateDateView$delegate = LazyKt.lazy(new Function0() {
        @Nullable
        public final TextView findView() {
            return (TextView) findViewById(R.id.current_state_date);
        }

        @Override
        public Object invoke() {
            return findView();
        }
    });

    /**
     * Kept as a plain View because only its visibility is ever changed, as is true for the two
     * zone rows below.
     */
    private final Lazy futureStateTitleView$delegate = LazyKt.lazy(new Function0() {
        @Nullable
        public final View findView() {
            return findViewById(R.id.future_state_title);
        }

        @Override
        public Object invoke() {
            return findView();
        }
    });

    private final Lazy warningView$delegate = LazyKt.lazy(new Function0() {
        @Nullable
        public final View findView() {
            return findViewById(R.id.future_state_warning);
        }

        @Override
        public Object invoke() {
            return findView();
        }
    });

    private final Lazy warningTimeSlotView$delegate = LazyKt.lazy(new Function0() {
        @Nullable
        public final TextView findView() {
            return (TextView) findViewById(R.id.warning_zone_time_slot);
        }

        @Override
        public Object invoke() {
            return findView();
        }
    });

    private final Lazy dangerView$delegate = LazyKt.lazy(new Function0() {
        @Nullable
        public final View findView() {
            return findViewById(R.id.future_state_danger);
        }

        @Override
        public Object invoke() {
            return findView();
        }
    });

    private final Lazy dangerTimeSlotView$delegate = LazyKt.lazy(new Function0() {
        @Nullable
        public final TextView findView() {
            return (TextView) findViewById(R.id.danger_zone_time_slot);
        }

        @Override
        public Object invoke() {
            return findView();
        }
    });

    /**
     * Each getter casts the lazy's Object value back to the view type. The first call performs the
     * lookup, and later calls return the cached view.
     */
    private CardView getCurrentStateCardView() {
        return (CardView) currentStateCardView$delegate.getValue();
    }

    private TextView getCurrentStateTitleView() {
        return (TextView) currentStateTitleView$delegate.getValue();
    }

    private ImageView getCurrentStateIconView() {
        return (ImageView) currentStateIconView$delegate.getValue();
    }

    private TextView getCurrentStateDescriptionView() {
        return (TextView) currentStateDescriptionView$delegate.getValue();
    }

    private TextView getCurrentStateDateView() {
        return (TextView) currentStateDateView$delegate.getValue();
    }

    private View getFutureStateTitleView() {
        return (View) futureStateTitleView$delegate.getValue();
    }

    private View getWarningView() {
        return (View) warningView$delegate.getValue();
    }

    private TextView getWarningTimeSlotView() {
        return (TextView) warningTimeSlotView$delegate.getValue();
    }

    private View getDangerView() {
        return (View) dangerView$delegate.getValue();
    }

    private TextView getDangerTimeSlotView() {
        return (TextView) dangerTimeSlotView$delegate.getValue();
    }
}
