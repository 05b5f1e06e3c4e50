package io.cytenix.akolyt.car.garage;

import android.content.Context;

import b.e.b.j;

import io.cytenix.akolyt.car.diagnostic.DiagnosticRepository;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.user.UserFacade;

/**
 * Exposes the loaded garage and load errors as observable state, and starts map, dial and mail
 * actions from the last garage received.
 */
public final class GaragePresenter
implements GarageContract.GarageViewModel {
    private final io.d.i.a_2<Garage> garageSubject;
    private final io.d.i.a_2<Throwable> errorSubject;
    private final io.d.b.a_2 disposables;
    private final GarageRepository repository;
    private final CarRepository carDataSource;
    private final UserFacade userDataSource;
    private final DiagnosticRepository diagnosticRepository;
    private GarageIntents shareHelper;

    @Override
    public io.d.i.c_2 observeGarage() {
        return (io.d.i.c_2)this.getGarageSubject();
    }

    @Override
    public io.d.i.c_2 observeErrors() {
        return (io.d.i.c_2)this.getErrorSubject();
    }

    @Override
    public void loadCurrentCar() {
        // Results are published to the presenter's streams rather than returned. Views see them
        // through observeGarage and observeErrors. A GarageException never arrives here, because
        // getGarage turns it into an empty garage.
        this.disposables.a(this.repository.getGarage().b(io.d.h.a_2.b()).a(io.d.a.b.a_2.a()).a((io.d.d.d_2)new io.d.d.d_2(){

            public final void onGarageLoaded(Garage garage) {
                GaragePresenter.this.getGarageSubject().b_(garage);
            }

            @Override
            public void accept(Object object) {
                this.onGarageLoaded((Garage)object);
            }
        }, (io.d.d.d_2)new io.d.d.d_2(){

            public final void onLoadError(Throwable throwable) {
                GaragePresenter.this.getErrorSubject().b_(throwable);
            }

            @Override
            public void accept(Object object) {
                this.onLoadError((Throwable)object);
            }
        }));
    }

    @Override
    public void openGarage(Context context) {
        j.b((Object)context, (String)"context");
        // With no garage available, the null check turns this action, and the dial and mail
        // actions below, into no-ops.
        Garage garage = (Garage)this.getGarageSubject().j();
        if (garage != null) {
            this.shareHelper.openMap(context, garage.getAddress());
        }
    }

    @Override
    public void callGarage(Context context) {
        j.b((Object)context, (String)"context");
        Garage garage = (Garage)this.getGarageSubject().j();
        if (garage != null) {
            this.shareHelper.dialPhone(context, garage.getPhoneNumber());
        }
    }

    @Override
    public void sendMail(Context context) {
        j.b((Object)context, (String)"context");
        Garage garage = (Garage)this.getGarageSubject().j();
        if (garage != null) {
            // Combines the local car and the current user into mail details, builds the mail body,
            // then opens a mail addressed to the garage. Failures are only logged and never reach
            // the error stream.
            this.disposables.a(this.carDataSource.getLocalCar().a((io.d.r)this.userDataSource.getUser(), (io.d.d.b_2)new QuotationCombiner(garage, this, context)).d((io.d.d.e)QuotationMapper.INSTANCE).b(io.d.h.a_2.b()).a(io.d.a.b.a_2.a()).a((io.d.d.d_2)new ShareQuotationConsumer(garage, this, context), (io.d.d.d_2)GarageErrorLogger.INSTANCE));
        }
    }

    public io.d.i.a_2<Garage> getGarageSubject() {
        return this.garageSubject;
    }

    public io.d.i.a_2<Throwable> getErrorSubject() {
        return this.errorSubject;
    }

    public GaragePresenter(GarageRepository repository, CarRepository carDataSource, UserFacade userDataSource, DiagnosticRepository diagnosticRepository) {
        j.b((Object)repository, (String)"repository");
        j.b((Object)carDataSource, (String)"carDataSource");
        j.b((Object)userDataSource, (String)"userDataSource");
        j.b((Object)diagnosticRepository, (String)"diagnosticRepository");
        this.repository = repository;
        this.carDataSource = carDataSource;
        this.userDataSource = userDataSource;
        this.diagnosticRepository = diagnosticRepository;
        io.d.i.a_2<Garage> behaviorSubject = io.d.i.a_2.i();
        j.a((Object)behaviorSubject, (String)"BehaviorSubject.create()");
        this.garageSubject = behaviorSubject;
        io.d.i.a_2<Throwable> errorBehaviorSubject = io.d.i.a_2.i();
        j.a((Object)errorBehaviorSubject, (String)"BehaviorSubject.create()");
        this.errorSubject = errorBehaviorSubject;
        this.disposables = new io.d.b.a_2();
        this.shareHelper = new GarageIntents();
    }

    @Override
    public void dispose() {
        // Every subscription started by this presenter was added to this container, so this
        // releases the load and any pending mail work.
        this.disposables.dispose();
    }

    /**
     * These static accessors let the helper classes in this package reach private fields of the
     * presenter they were handed.
     */
    public static final DiagnosticRepository getDiagnosticRepository(GaragePresenter presenter) {
        return presenter.diagnosticRepository;
    }

    public static final GarageIntents getShareHelper(GaragePresenter presenter) {
        return presenter.shareHelper;
    }
}
