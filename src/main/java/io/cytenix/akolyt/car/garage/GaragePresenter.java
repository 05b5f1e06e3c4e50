/*
 * Holds the garage screen state. loadCurrentCar fetches the garage from GarageRepository off the
 * main thread and pushes it into garageSubject, or pushes the failure into errorSubject.
 * openGarage, callGarage and sendMail act on the latest garage held by that subject and do nothing
 * until one has arrived. sendMail zips the local car with the user, builds quotation mail details
 * through QuotationCombiner and QuotationMapper, and hands the result to ShareQuotationConsumer.
 * Every subscription goes into one CompositeDisposable, which dispose ends.
 */
package io.cytenix.akolyt.car.garage;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import io.cytenix.akolyt.car.diagnostic.DiagnosticRepository;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.user.UserFacade;

public final class GaragePresenter
implements GarageContract.GarageViewModel {
    /**
     * Replays the latest garage to new observers and lets the action methods read it synchronously
     * through getValue.
     */
    private final io.reactivex.subjects.BehaviorSubject<Garage> garageSubject;
    /**
     * Receives load errors; onNext here does not terminate the subject, so later loads can still
     * report errors.
     */
    private final io.reactivex.subjects.BehaviorSubject<Throwable> errorSubject;
    /**
     * Owns every subscription this presenter starts; once it is disposed, anything added later is
     * disposed immediately.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables;
    private final GarageRepository repository;
    private final CarRepository carDataSource;
    private final UserFacade userDataSource;
    private final DiagnosticRepository diagnosticRepository;
    /**
     * Builds and fires the map, dialer and mail intents; the quotation consumer reaches it through
     * getShareHelper.
     */
    private GarageIntents shareHelper;

    @Override
    public io.reactivex.subjects.Subject observeGarage() {
        // Returns the subject itself, so a new observer gets the most recent garage at once.
        return (io.reactivex.subjects.Subject)this.getGarageSubject();
    }

    @Override
    public io.reactivex.subjects.Subject observeErrors() {
        return (io.reactivex.subjects.Subject)this.getErrorSubject();
    }

    @Override
    public void loadCurrentCar() {
        // Repository errors other than GarageException reach the error callback; a GarageException
        // arrives at the success callback as an empty garage instead.
        this.disposables.add(this.repository.getGarage().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((io.reactivex.functions.Consumer)new io.reactivex.functions.Consumer(){

            public final void onGarageLoaded(Garage garage) {
                GaragePresenter.this.getGarageSubject().onNext(garage);
            }

            @Override
            public void accept(Object object) {
                this.onGarageLoaded((Garage)object);
            }
        }, (io.reactivex.functions.Consumer)new io.reactivex.functions.Consumer(){

            public final void onLoadError(Throwable throwable) {
                GaragePresenter.this.getErrorSubject().onNext(throwable);
            }

            @Override
            public void accept(Object object) {
                this.onLoadError((Throwable)object);
            }
        }));
    }

    @Override
    public void openGarage(Context context) {
        Intrinsics.checkParameterIsNotNull((Object)context, (String)"context");
        // getValue is null until loadCurrentCar has emitted, so the call is ignored rather than
        // failing.
        Garage garage = (Garage)this.getGarageSubject().getValue();
        if (garage != null) {
            this.shareHelper.openMap(context, garage.getAddress());
        }
    }

    @Override
    public void callGarage(Context context) {
        Intrinsics.checkParameterIsNotNull((Object)context, (String)"context");
        Garage garage = (Garage)this.getGarageSubject().getValue();
        if (garage != null) {
            this.shareHelper.dialPhone(context, garage.getPhoneNumber());
        }
    }

    @Override
    public void sendMail(Context context) {
        Intrinsics.checkParameterIsNotNull((Object)context, (String)"context");
        Garage garage = (Garage)this.getGarageSubject().getValue();
        if (garage != null) {
            // Car and user are fetched on the io scheduler and zipped only when both succeed. The
            // combined details become a mail builder and are shared on the main thread, while any
            // failure is only logged.
            this.disposables.add(this.carDataSource.getLocalCar().zipWith((io.reactivex.SingleSource)this.userDataSource.getUser(), (io.reactivex.functions.BiFunction)new QuotationCombiner(garage, this, context)).map((io.reactivex.functions.Function)QuotationMapper.INSTANCE).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((io.reactivex.functions.Consumer)new ShareQuotationConsumer(garage, this, context), (io.reactivex.functions.Consumer)GarageErrorLogger.INSTANCE));
        }
    }

    public io.reactivex.subjects.BehaviorSubject<Garage> getGarageSubject() {
        return this.garageSubject;
    }

    public io.reactivex.subjects.BehaviorSubject<Throwable> getErrorSubject() {
        return this.errorSubject;
    }

    public GaragePresenter(GarageRepository repository, CarRepository carDataSource, UserFacade userDataSource, DiagnosticRepository diagnosticRepository) {
        Intrinsics.checkParameterIsNotNull((Object)repository, (String)"repository");
        Intrinsics.checkParameterIsNotNull((Object)carDataSource, (String)"carDataSource");
        Intrinsics.checkParameterIsNotNull((Object)userDataSource, (String)"userDataSource");
        Intrinsics.checkParameterIsNotNull((Object)diagnosticRepository, (String)"diagnosticRepository");
        this.repository = repository;
        this.carDataSource = carDataSource;
        this.userDataSource = userDataSource;
        this.diagnosticRepository = diagnosticRepository;
        // Both subjects start empty, so getValue returns null until the first emission.
        io.reactivex.subjects.BehaviorSubject<Garage> behaviorSubject = io.reactivex.subjects.BehaviorSubject.create();
        Intrinsics.checkExpressionValueIsNotNull((Object)behaviorSubject, (String)"BehaviorSubject.create()");
        this.garageSubject = behaviorSubject;
        io.reactivex.subjects.BehaviorSubject<Throwable> errorBehaviorSubject = io.reactivex.subjects.BehaviorSubject.create();
        Intrinsics.checkExpressionValueIsNotNull((Object)errorBehaviorSubject, (String)"BehaviorSubject.create()");
        this.errorSubject = errorBehaviorSubject;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        this.shareHelper = new GarageIntents();
    }

    @Override
    public void dispose() {
        // Cancels in-flight load and mail work; subscriptions added afterwards are disposed as
        // soon as they are added.
        this.disposables.dispose();
    }

    /**
     * These static accessors let QuotationCombiner and ShareQuotationConsumer reach the private
     * fields from outside the class.
     */
    public static final DiagnosticRepository getDiagnosticRepository(GaragePresenter presenter) {
        return presenter.diagnosticRepository;
    }

    public static final GarageIntents getShareHelper(GaragePresenter presenter) {
        return presenter.shareHelper;
    }
}
