/*
 * Screen that shows the current garage's name and address and offers three actions: open it on a
 * map, email it and call it. onCreate inflates the layout and wires each action to both its icon
 * and its text. It then builds a GaragePresenter from ServiceLocator and subscribes to its garage
 * and error subjects on the main thread, before asking it to load the current car. Each action
 * hands this activity as Context to the view model, and onDestroy disposes the view model.
 */
package io.cytenix.akolyt.car.garage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.snackbar.Snackbar;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.car.diagnostic.DiagnosticRepository;
import io.cytenix.akolyt.view.SnackbarUtil;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.user.UserFacade;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import timber.log.Timber;

public final class GarageActivity extends AppCompatActivity {
    /**
     * Set in onCreate; the click handlers and onDestroy rely on it being assigned there.
     */
    private GarageContract.GarageViewModel viewModel;
    private final Lazy<TextView> repairerNameViewLazy;
    private final Lazy<TextView> repairerAddressViewLazy;

    public GarageActivity() {
        // Looked up on first use rather than in the constructor, since the views exist only after
        // setContentView in onCreate.
        this.repairerNameViewLazy = LazyKt.lazy(new Function0<TextView>() {
            @Override
            public TextView invoke() {
                return (TextView) GarageActivity.this.findViewById(R.id.garage_name);
            }
        });
        this.repairerAddressViewLazy = LazyKt.lazy(new Function0<TextView>() {
            @Override
            public TextView invoke() {
                return (TextView) GarageActivity.this.findViewById(R.id.garage_address);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_garage);
        // Each action has two clickable views, an icon and its label, and both call the same
        // method.
        this.findViewById(R.id.go_to_garage_action_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GarageActivity.this.navigateToGarage();
            }
        });
        this.findViewById(R.id.go_to_action_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GarageActivity.this.navigateToGarage();
            }
        });
        this.findViewById(R.id.send_mail_to_garage_action_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GarageActivity.this.sendMail();
            }
        });
        this.findViewById(R.id.send_mail_action_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GarageActivity.this.sendMail();
            }
        });
        this.findViewById(R.id.call_garage_action_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GarageActivity.this.callGarage();
            }
        });
        this.findViewById(R.id.call_garage_to_action_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GarageActivity.this.callGarage();
            }
        });

        GarageRepository repository = ServiceLocator.INSTANCE.getGarageRepository();
        CarRepository carDataSource = ServiceLocator.INSTANCE.getCarDataSource();
        UserFacade userDataSource = ServiceLocator.INSTANCE.getUserDataSource();
        DiagnosticRepository diagnosticRepository = ServiceLocator.INSTANCE.getDiagnosticRepository();
        // The presenter is used only through the GarageViewModel contract.
        this.viewModel = (GarageContract.GarageViewModel) (new GaragePresenter(repository, carDataSource, userDataSource, diagnosticRepository));

        // The subscription runs on the computation scheduler and results are delivered on the main
        // thread, where the TextViews may be touched.
        this.viewModel.observeGarage().subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Garage>() {
            @Override
            public void accept(Garage garage) {
                GarageActivity.this.showGarage(garage);
            }
        });

        // Errors are also delivered on the main thread, since showError shows a Snackbar.
        this.viewModel.observeErrors().subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                GarageActivity.this.showError(throwable);
            }
        });

        // Called after both subscriptions exist, so values emitted while loading already have
        // observers.
        this.viewModel.loadCurrentCar();
    }

    @Override
    protected void onDestroy() {
        // The view model is disposed before the activity's own teardown.
        this.viewModel.dispose();
        super.onDestroy();
    }

    private final void showGarage(Garage garage) {
        TextView nameView = this.getRepairerNameView();
        nameView.setText((CharSequence) garage.getName());
        TextView addressView = this.getRepairerAddressView();
        addressView.setText((CharSequence) garage.getAddress());
        // Asks the framework to rebuild the options menu now that garage data has arrived.
        this.invalidateOptionsMenu();
    }

    private final void showError(Throwable throwable) {
        Timber.e(throwable);
        View contentView = this.findViewById(android.R.id.content);
        // The error is logged, then shown briefly on the root content view with a fixed message
        // rather than the exception text.
        SnackbarUtil.makeError(contentView, R.string.garage_form_error, Snackbar.LENGTH_SHORT).show();
    }

    private final void navigateToGarage() {
        this.viewModel.openGarage((Context) this);
    }

    private final void sendMail() {
        this.viewModel.sendMail((Context) this);
    }

    private final void callGarage() {
        this.viewModel.callGarage((Context) this);
    }

    private final TextView getRepairerNameView() {
        return this.repairerNameViewLazy.getValue();
    }

    private final TextView getRepairerAddressView() {
        return this.repairerAddressViewLazy.getValue();
    }
}
