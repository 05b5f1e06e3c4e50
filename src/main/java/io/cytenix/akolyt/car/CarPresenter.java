/*
 * Presents one car's data to a view as RxJava streams. Each show method hands out one of the
 * presenter's subjects, and the action methods (hideLoading, refresh, release, showCar, finish)
 * read from the car, user, diagnostic and garage repositories on the io scheduler and push results
 * into those subjects on the Android main thread. hideLoading loads the stored car and the garage
 * and spreads the car through onCarFetched into the car, diagnostic, battery, maintenance and
 * valuation streams. refresh renews the valuation, release reloads the diagnostic, showCar sorts
 * one service item into one of three streams, and finish builds a quotation mail. Every
 * subscription goes into one CompositeDisposable, which stop disposes.
 */
package io.cytenix.akolyt.car;

import io.cytenix.akolyt.car.diagnostic.DiagnosticDetails;
import io.cytenix.akolyt.car.diagnostic.DiagnosticRepository;
import io.cytenix.akolyt.car.diagnostic.DiagnosticState;
import io.cytenix.akolyt.car.garage.Garage;
import io.cytenix.akolyt.car.garage.GarageRepository;
import io.cytenix.akolyt.car.maintenance.MaintenanceDetails;
import io.cytenix.akolyt.car.quotation.RequestQuotationMailDetails;
import io.cytenix.core.car.Car;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.car.ServiceItem;
import io.cytenix.core.battery.Battery;
import io.cytenix.core.battery.BatteryMapper;
import io.cytenix.core.valuation.Valuation;
import io.cytenix.core.valuation.ValuationException;
import io.cytenix.core.user.User;
import io.cytenix.core.user.UserFacade;
import io.cytenix.dto.BatteryDTO;
import io.cytenix.dto.MaintenanceItemDTO;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import org.jetbrains.annotations.NotNull;
import timber.log.Timber;

import java.util.concurrent.TimeUnit;

public final class CarPresenter implements CarContract.CarPresenterContract {

    private final CarRepository carDataSource;
    private final UserFacade userDataSource;
    private final DiagnosticRepository diagnosticRepository;
    private final GarageRepository garageRepository;

    /**
     * Behavior subjects replay their latest value to a view that subscribes late; the publish
     * subjects further down only reach subscribers that are already present when a value is
     * emitted.
     */
    @NotNull
    private final Subject<Car> carSubject;
    /**
     * Starts with a response holding a null valuation, so a new subscriber gets an empty valuation
     * at once instead of waiting for a fetch.
     */
    @NotNull
    private final Subject<CarContract.ValuationResponse> valuationSubject;
    /**
     * Starts true; release sets it true again and then false when its diagnostic read succeeds or
     * fails.
     */
    @NotNull
    private final Subject<Boolean> diagnosticLoadingSubject;
    @NotNull
    private final Subject<Battery.BatteryState> batterySubject;
    @NotNull
    private final Subject<DiagnosticState> diagnosticSubject;
    @NotNull
    private final Subject<MaintenanceDetails> maintenanceSubject;
    @NotNull
    private final Subject<Garage> garageSubject;
    /**
     * Starts false and turns true once onCarFetched has published the maintenance details.
     */
    @NotNull
    private final BehaviorSubject<Boolean> maintenanceLoadedSubject;
    /**
     * The three ServiceItem subjects split showCar's result: no yearly mileage, mileage but no
     * maintenance entry, or mileage and an entry.
     */
    @NotNull
    private final PublishSubject<ServiceItem> noDueOperationSubject;
    @NotNull
    private final PublishSubject<ServiceItem> scheduledOperationSubject;
    @NotNull
    private final PublishSubject<ServiceItem> overdueOperationSubject;
    @NotNull
    private final PublishSubject<RequestQuotationMailDetails> quotationSubject;
    /**
     * Only ever receives true, from showQuotationLoading when the garage is empty.
     */
    @NotNull
    private final PublishSubject<Boolean> quotationLoadingSubject;
    /**
     * Holds every subscription the action methods start, so stop can cancel all of them at once.
     */
    private CompositeDisposable disposables;

    /**
     * Only stores the repositories and creates the subjects; nothing is fetched until an action
     * method is called.
     */
    public CarPresenter(@NotNull CarRepository carDataSource, @NotNull UserFacade userDataSource,
            @NotNull DiagnosticRepository diagnosticRepository, @NotNull GarageRepository garageRepository) {
        super();
        this.carDataSource = carDataSource;
        this.userDataSource = userDataSource;
        this.diagnosticRepository = diagnosticRepository;
        this.garageRepository = garageRepository;
        carSubject = BehaviorSubject.create();
        valuationSubject = BehaviorSubject.createDefault(new CarContract.ValuationResponse(null));
        diagnosticLoadingSubject = BehaviorSubject.createDefault(true);
        batterySubject = BehaviorSubject.create();
        diagnosticSubject = BehaviorSubject.create();
        maintenanceSubject = BehaviorSubject.create();
        garageSubject = BehaviorSubject.create();
        maintenanceLoadedSubject = BehaviorSubject.createDefault(false);
        noDueOperationSubject = PublishSubject.create();
        scheduledOperationSubject = PublishSubject.create();
        overdueOperationSubject = PublishSubject.create();
        quotationSubject = PublishSubject.create();
        quotationLoadingSubject = PublishSubject.create();
        disposables = new CompositeDisposable();
    }

    /**
     * Each show method returns the subject itself typed as an Observable, so the view receives
     * exactly what the action methods emit.
     */
    @java.lang.Override()
    public Observable<Car> showCars() {
        return getCarSubject();
    }

    @java.lang.Override()
    public Observable<CarContract.ValuationResponse> showValuations() {
        return getValuationSubject();
    }

    @java.lang.Override()
    public Observable<Battery.BatteryState> showConditions() {
        return getBatterySubject();
    }

    @java.lang.Override()
    public Observable<DiagnosticState> showDiagnostics() {
        return getDiagnosticSubject();
    }

    @java.lang.Override()
    public Observable<MaintenanceDetails> showMaintenance() {
        return getMaintenanceSubject();
    }

    @java.lang.Override()
    public Observable<Garage> showGarages() {
        return getGarageSubject();
    }

    @java.lang.Override()
    public Observable<Boolean> showLoading() {
        return getDiagnosticLoadingSubject();
    }

    /**
     * Emits false until a car has been fetched, then true.
     */
    @java.lang.Override()
    public Observable<Boolean> showEmpty() {
        return getMaintenanceLoadedSubject();
    }

    @java.lang.Override()
    public Observable<ServiceItem> showSelected() {
        return getNoDueOperationSubject();
    }

    @java.lang.Override()
    public Observable<ServiceItem> showPrevious() {
        return getScheduledOperationSubject();
    }

    @java.lang.Override()
    public Observable<ServiceItem> showNext() {
        return getOverdueOperationSubject();
    }

    @java.lang.Override()
    public Observable<RequestQuotationMailDetails> showQuotations() {
        return getQuotationSubject();
    }

    /**
     * Emits true only when finish finds an empty garage; a false value is never sent.
     */
    @java.lang.Override()
    public Observable<Boolean> showError() {
        return getQuotationLoadingSubject();
    }

    /**
     * The getters return the same subject instances the show methods expose, and callers receive
     * them typed as subjects.
     */
    @NotNull
    public Subject<Car> getCarSubject() {
        return carSubject;
    }

    @NotNull
    public Subject<CarContract.ValuationResponse> getValuationSubject() {
        return valuationSubject;
    }

    @NotNull
    public Subject<Boolean> getDiagnosticLoadingSubject() {
        return diagnosticLoadingSubject;
    }

    @NotNull
    public Subject<Battery.BatteryState> getBatterySubject() {
        return batterySubject;
    }

    @NotNull
    public Subject<DiagnosticState> getDiagnosticSubject() {
        return diagnosticSubject;
    }

    @NotNull
    public Subject<MaintenanceDetails> getMaintenanceSubject() {
        return maintenanceSubject;
    }

    @NotNull
    public Subject<Garage> getGarageSubject() {
        return garageSubject;
    }

    @NotNull
    public BehaviorSubject<Boolean> getMaintenanceLoadedSubject() {
        return maintenanceLoadedSubject;
    }

    @NotNull
    public PublishSubject<ServiceItem> getNoDueOperationSubject() {
        return noDueOperationSubject;
    }

    @NotNull
    public PublishSubject<ServiceItem> getScheduledOperationSubject() {
        return scheduledOperationSubject;
    }

    @NotNull
    public PublishSubject<ServiceItem> getOverdueOperationSubject() {
        return overdueOperationSubject;
    }

    @NotNull
    public PublishSubject<RequestQuotationMailDetails> getQuotationSubject() {
        return quotationSubject;
    }

    @NotNull
    public PublishSubject<Boolean> getQuotationLoadingSubject() {
        return quotationLoadingSubject;
    }

    /**
     * Starts two independent requests, the stored car and the garage; their results can arrive in
     * either order, so nothing may rely on the garage being known when onCarFetched runs.
     */
    @java.lang.Override()
    public void hideLoading() {
        Single<Car> single = carDataSource.getLocalCar().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // Callable reference to onCarFetched, bound to the presenter
        final class OnCarFetchedReference extends FunctionReference implements Function1 {

            /**
             * Arity 1 with the presenter as the bound receiver; invoke below calls onCarFetched on
             * that receiver.
             */
            OnCarFetchedReference(CarPresenter presenter) {
                super(1, presenter);
            }

            /**
             * FunctionConsumer2 calls this untyped entry point; the value is cast to Car, so
             * anything else fails with ClassCastException, and Unit is returned because Function1
             * must return a value.
             */
            @Override
            public Object invoke(Object p1) {
                invoke((Car) p1);
                return Unit.INSTANCE;
            }

            public final void invoke(Car p1) {
                ((CarPresenter) receiver).onCarFetched(p1);
            }

            /**
             * The owner, name and signature only describe the referenced method for Kotlin
             * reflection; they do not affect the call.
             */
            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(CarPresenter.class);
            }

            @Override
            public final String getName() {
                return "onCarFetched";
            }

            @Override
            public final String getSignature() {
                return "onCarFetched(Lio/cytenix/core/car/Car;)V";
            }
        }

        Function1 function = new OnCarFetchedReference(this);
        // A failed car read is only logged, so the subjects keep their defaults or last values.
        disposables.add(single.subscribe(new FunctionConsumer2(function), LogCarErrorConsumer.INSTANCE));
        // The garage is published as soon as it arrives; a failure is only logged.
        this.disposables.add(garageRepository.getGarage().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Garage>() {
                    @Override
                    public void accept(Garage garage) {
                        CarPresenter.this.getGarageSubject().onNext(garage);
                    }
                }, LogGarageErrorConsumer.INSTANCE));
    }

    /**
     * Runs on the main thread after the stored car arrives. The order is car, diagnostic state,
     * then battery, which is sent only when both a diagnostic and a car battery exist; after that
     * come the maintenance details from the car's eight items, the loaded flag and the valuation.
     */
    private final void onCarFetched(Car car) {
        getCarSubject().onNext(car);
        // The diagnostic is read synchronously here and may be null; the null value is still
        // passed to DiagnosticState.Companion.from.
        DiagnosticDetails diagnostic = diagnosticRepository.getDiagnostic();
        getDiagnosticSubject().onNext(DiagnosticState.Companion.from(diagnostic));
        if (diagnostic != null) {
            BatteryDTO batteryDto = car.getBattery();
            if (batteryDto != null) {
                Battery.BatteryState batteryState = new BatteryMapper().map(batteryDto).getState();
                getBatterySubject().onNext(batteryState);
            }
        }
        MaintenanceDetails maintenance = new MaintenanceDetails(car.getFrontTires(), car.getRearTires(),
                car.getFrontBrakes(), car.getRearBrakes(), car.getOil(), car.getAirConditioner(),
                car.getTechnicalCheck(), car.getCarInspection());
        getMaintenanceSubject().onNext(maintenance);
        // Set after the maintenance details, so any subscriber that sees true can already read a
        // maintenance value from the replaying subject.
        getMaintenanceLoadedSubject().onNext(true);
        // Both branches wrap the last valuation; a car without one sends the same empty response
        // the subject started with.
        Valuation valuation = car.getLastValuation();
        if (valuation != null) {
            getValuationSubject().onNext(new CarContract.ValuationResponse(valuation));
        } else {
            getValuationSubject().onNext(new CarContract.ValuationResponse(null));
        }
    }

    /**
     * Cancels all pending requests. The container is not recreated, and a CompositeDisposable
     * disposes anything added after it is disposed, so later action calls on this presenter do no
     * work.
     */
    @java.lang.Override()
    public void stop() {
        disposables.dispose();
    }

    /**
     * Fetches the car through getCar, stamps a new current-time valuation on it, saves it through
     * updateCar and publishes the last valuation of the saved car. If the saved car has no
     * valuation, ExtractValuationFunction throws ValuationException and the view gets an empty
     * response; any other error is only logged and the previous valuation stays.
     */
    @java.lang.Override()
    public void refresh() {
        // The Single is raw so FunctionMapper's Object-typed apply fits flatMap; a wrong type
        // would only surface as a ClassCastException at run time.
        Single single = carDataSource.getCar().map(StampCurrentTimeMapper.INSTANCE);
        Function1 function = new UpdateCurrentCarFunction(carDataSource);
        disposables.add(single.flatMap(new FunctionMapper(function)).map(ExtractValuationFunction.INSTANCE)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Valuation>() {
                    @Override
                    public void accept(Valuation valuation) {
                        CarPresenter.this.getValuationSubject().onNext(new CarContract.ValuationResponse(valuation));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        Timber.e(error, "Error refreshing valuation");
                        // Only a missing valuation clears the displayed value; network or save
                        // errors leave the last value in place.
                        if (error instanceof ValuationException) {
                            CarPresenter.this.getValuationSubject().onNext(new CarContract.ValuationResponse(null));
                        }
                    }
                }));
    }

    /**
     * Shows loading at once, reads the stored car only to start the chain, then fetches the
     * diagnostic and publishes it about two seconds later.
     */
    @java.lang.Override()
    public void release() {
        getDiagnosticLoadingSubject().onNext(true);
        disposables.add(carDataSource.getLocalCar().map(new Function<Car, DiagnosticDetails>() {
            @Override
            public DiagnosticDetails apply(Car it) throws Exception {
                // A missing diagnostic becomes a NoDiagnosticException, since RxJava does not
                // accept a null mapped value; the error branch then only hides loading and leaves
                // the diagnostic subject unchanged.
                DiagnosticDetails diagnostic = diagnosticRepository.getDiagnostic();
                if (diagnostic == null) {
                    throw new NoDiagnosticException();
                }
                return diagnostic;
            }
        }).delay(2L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DiagnosticDetails>() {
                    @Override
                    public void accept(DiagnosticDetails diagnostic) {
                        CarPresenter.this.getDiagnosticLoadingSubject().onNext(false);
                        CarPresenter.this.getDiagnosticSubject().onNext(DiagnosticState.Companion.from(diagnostic));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        CarPresenter.this.getDiagnosticLoadingSubject().onNext(false);
                    }
                }));
    }

    /**
     * Does nothing; calls are accepted and ignored.
     */
    @java.lang.Override()
    public void openDetails() {
    }

    /**
     * Fetches the car through getCar and emits the given item on exactly one stream per successful
     * fetch. For example, OIL for a car with a yearly mileage but a null getOil() goes to the
     * scheduled subject, and the same car with an oil entry sends it to the overdue subject. These
     * are publish subjects, so the view must subscribe before the fetch completes.
     */
    @java.lang.Override()
    public void showCar(@NotNull final ServiceItem operation) {
        Single<Car> single = carDataSource.getCar().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Consumer<Car> consumer = new Consumer<Car>() {
            @Override
            public void accept(Car car) {
                if (car.getAverageYearlyMileage() == null) {
                    CarPresenter.this.getNoDueOperationSubject().onNext(operation);
                } else if (CarPresenter.this.getMaintenanceItem(car, operation) == null) {
                    CarPresenter.this.getScheduledOperationSubject().onNext(operation);
                } else {
                    CarPresenter.this.getOverdueOperationSubject().onNext(operation);
                }
            }
        };
        // Errors go through LogErrorFunction wrapped in FunctionConsumer2 and are only logged.
        disposables.add(single.subscribe(consumer, new FunctionConsumer2(LogErrorFunction.INSTANCE)));
    }

    /**
     * Maps each ServiceItem to the car's matching maintenance entry, returning null when the car
     * has none; a constant not listed here throws NoWhenBranchMatchedException.
     */
    private final MaintenanceItemDTO getMaintenanceItem(Car car, ServiceItem operation) {
        MaintenanceItemDTO dto;
        switch (operation) {
            case FRONT_TIRES:
                dto = car.getFrontTires();
                break;
            case REAR_TIRES:
                dto = car.getRearTires();
                break;
            case FRONT_BRAKES:
                dto = car.getFrontBrakes();
                break;
            case REAR_BRAKES:
                dto = car.getRearBrakes();
                break;
            case OIL:
                dto = car.getOil();
                break;
            case AIR_CONDITIONER:
                dto = car.getAirConditioner();
                break;
            case TECHNICAL_CHECK:
                dto = car.getTechnicalCheck();
                break;
            case CAR_INSPECTION:
                dto = car.getCarInspection();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return dto;
    }

    /**
     * Fetches the garage and hands it to getInfoForMail; a failed fetch is only logged by
     * LogMailErrorConsumer.
     */
    @java.lang.Override()
    public void finish() {
        Single<Garage> single = garageRepository.getGarage().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // Callable reference to getInfoForMail, bound to the presenter
        final class GetInfoForMailReference extends FunctionReference implements Function1 {

            GetInfoForMailReference(CarPresenter presenter) {
                super(1, presenter);
            }

            @Override
            public Object invoke(Object p1) {
                invoke((Garage) p1);
                return Unit.INSTANCE;
            }

            public final void invoke(Garage p1) {
                ((CarPresenter) receiver).getInfoForMail(p1);
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(CarPresenter.class);
            }

            @Override
            public final String getName() {
                return "getInfoForMail";
            }

            @Override
            public final String getSignature() {
                return "getInfoForMail(Lio/cytenix/akolyt/car/garage/Garage;)V";
            }
        }

        Function1 function = new GetInfoForMailReference(this);
        disposables.add(single.subscribe(new FunctionConsumer2(function), LogMailErrorConsumer.INSTANCE));
    }

    /**
     * An empty garage gives no mail and only sends true on the quotation loading subject.
     * Otherwise the stored car and the user are zipped, so both must succeed, and the mail details
     * are built with the garage's email and the diagnostic as read at that moment, which may be
     * null.
     */
    private final void getInfoForMail(final Garage garage) {
        if (garage.isEmpty()) {
            showQuotationLoading();
        } else {
            // A failure in either the car or the user read fails the whole zip and is only logged
            // by LogQuotationErrorConsumer.
            disposables.add(carDataSource.getLocalCar()
                    .zipWith(userDataSource.getUser(), new BiFunction<Car, User, RequestQuotationMailDetails>() {
                        @Override
                        public RequestQuotationMailDetails apply(Car car, User user) {
                            // 240 marks the last four constructor parameters as defaulted
                            return new RequestQuotationMailDetails(car, diagnosticRepository.getDiagnostic(), user,
                                    garage.getEmail(), null, null, null, null, 240, null);
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<RequestQuotationMailDetails>() {
                        @Override
                        public void accept(RequestQuotationMailDetails details) {
                            CarPresenter.this.getQuotationSubject().onNext(details);
                        }
                    }, LogQuotationErrorConsumer.INSTANCE));
        }
    }

    /**
     * The quotation loading subject is the stream the view receives from showError.
     */
    private final void showQuotationLoading() {
        getQuotationLoadingSubject().onNext(true);
    }
}
