/*
 * Loads the locally stored car once per start, turns its battery into a current reading and a
 * forecast of worse states, and pushes both onto subjects that views observe through the
 * BatteryView getters. start runs the load on the io scheduler and delivers on the Android main
 * thread; DtoNullCheck turns a car without battery data into an error. Success goes to
 * carRetrieved, failure to errorRetrievingCar, which logs the error and republishes it as an item.
 * Because the subjects are PublishSubjects, observers must subscribe before start to see a result,
 * and stop disposes the pending load.
 */
package io.cytenix.akolyt.car.battery;

import io.cytenix.core.car.Car;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.battery.Battery;
import io.cytenix.core.battery.Battery.BatteryState;
import io.cytenix.core.battery.BatteryMapper;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import java.util.Date;
import java.util.Map;

public final class BatteryPresenter implements BatteryContract.BatteryView {

    /**
     * Each subject is both the sink this presenter pushes into and the source views read from.
     */
    private final Subject<BatteryContract.CurrentState> carStatesSubject;
    private final Subject<Map<BatteryState, BatteryContract.FutureState>> futureStatesSubject;
    private final Subject<Throwable> errorSubject;

    /**
     * Null until start runs; replaced on each start.
     */
    private Disposable disposable;

    private final CarRepository carDataSource;

    public BatteryPresenter(final CarRepository carDataSource) {
        this.carDataSource = carDataSource;
        // The same local is reused for all three subjects, but each create call yields a separate
        // subject.
        PublishSubject subject = PublishSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(subject, "PublishSubject.create()");
        this.carStatesSubject = (Subject) subject;
        subject = PublishSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(subject, "PublishSubject.create()");
        this.futureStatesSubject = (Subject) subject;
        subject = PublishSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(subject, "PublishSubject.create()");
        this.errorSubject = (Subject) subject;
    }

    @Override
    public Observable<BatteryContract.CurrentState> getCarStates() {
        // Returns the subject itself, typed as Observable so contract users only see the observing
        // side.
        return (Observable) this.getCarStatesSubject();
    }

    @Override
    public Observable<Map<BatteryState, BatteryContract.FutureState>> getFutureStates() {
        return (Observable) this.getFutureStatesSubject();
    }

    @Override
    public Observable<Throwable> getErrors() {
        return (Observable) this.getErrorSubject();
    }

    /**
     * Public so the subjects can be pushed into from outside as well.
     */
    public Subject<BatteryContract.CurrentState> getCarStatesSubject() {
        return this.carStatesSubject;
    }

    public Subject<Map<BatteryState, BatteryContract.FutureState>> getFutureStatesSubject() {
        return this.futureStatesSubject;
    }

    public Subject<Throwable> getErrorSubject() {
        return this.errorSubject;
    }

    @Override
    public void start() {
        // doOnSuccess sits before subscribeOn, so the null check runs on the io thread, and an
        // exception it throws becomes an error signal routed to ErrorRetrievingCarFunction.
        // observeOn makes both callbacks, and thus every subject emission, run on the main thread.
        disposable = carDataSource.getLocalCar()
                .doOnSuccess(DtoNullCheck.INSTANCE)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FunctionConsumer((Function1) new BatteryPresenter.CarRetrievedFunction(this)),
                        new FunctionConsumer((Function1) new BatteryPresenter.ErrorRetrievingCarFunction(this)));
    }

    private final void carRetrieved(Car car) {
        // car.getBattery() is non-null here because DtoNullCheck fails the stream otherwise.
        final BatteryMapper mapper = new BatteryMapper();
        final Battery battery = mapper.map(car.getBattery());
        // The current reading is always emitted before the forecast map for the same car.
        this.getCarStatesSubject().onNext(new BatteryContract.CurrentState(battery.getState(), battery.getDate(), battery.getVoltage()));
        // Only states worse than the current one are forecast.
        getFutureStatesSubject().onNext(battery.getState() == BatteryState.GOOD ? MapsKt.mapOf(TuplesKt.to(BatteryState.WARNING, this.createFutureState(BatteryState.WARNING, battery)), TuplesKt.to(BatteryState.DANGER, this.createFutureState(BatteryState.DANGER, battery))) : (battery.getState() == BatteryState.WARNING ? MapsKt.mapOf(TuplesKt.to(BatteryState.DANGER, this.createFutureState(BatteryState.DANGER, battery))) : MapsKt.emptyMap()));
    }

    private final BatteryContract.FutureState createFutureState(BatteryState state, Battery battery) {
        // A GOOD battery needs dates for both WARNING and DANGER, a WARNING one a date for DANGER;
        // a missing entry reaches throwNpe and throws.
        Object futureDate = battery.getFutureStates().get(state);
        if (futureDate == null) {
            Intrinsics.throwNpe();
        }

        BatteryContract.TimeSlot timeSlot = this.calculateTimeSlot((Date) futureDate);
        return new BatteryContract.FutureState(state, timeSlot);
    }

    // Puts the time left until the date in its slot of five days.
    private final BatteryContract.TimeSlot calculateTimeSlot(Date date) {
        // Milliseconds until the date; negative when the date has already passed.
        double timeToDate = date.getTime() - new Date().getTime();
        // 5 days * 24 h * 60 min * 60 s * 1000 ms.
        double fiveDays = 432000000;
        // Example: 12 days ahead gives 12 / 5 = 2.4, which floors to 2. The value is floored, not
        // rounded, so 13 days gives 2 as well.
        int timeSpan = (int) Math.floor(timeToDate / fiveDays);

        // Negative spans clamp to the first slot: a date 3 days past gives -0.6, floors to -1, and
        // yields 0 to 5, as does anything under five days ahead; 12 days ahead gives 10 to 15.
        int lowerbound = Math.max(timeSpan, 0) * 5;
        int upperbound = (Math.max(timeSpan, 0) + 1) * 5;
        return new BatteryContract.TimeSlot(lowerbound, upperbound);
    }

    private final void errorRetrievingCar(Throwable error) {
        // Logged first, then published so observers of getErrors can react.
        timber.log.Timber.e(error, "Error retrieving car ¯\\_(ツ)_/¯");
        this.getErrorSubject().onNext(error);
    }

    @Override
    public void stop() {
        // Null before the first start, so stop without start does nothing; disposing cancels a
        // load still running so no callback fires afterwards.
        if (this.disposable != null) {
            this.disposable.dispose();
        }
    }

    // Function reference to carRetrieved, handed to the subscription.
    private static final class CarRetrievedFunction extends FunctionReference implements Function1 {

        /**
         * Arity 1 and the presenter as receiver, which invoke reads back as this.receiver.
         */
        CarRetrievedFunction(BatteryPresenter presenter) {
            super(1, presenter);
        }

        @Override
        public Object invoke(Object p1) {
            // Function1 must return a value, so Unit is returned; FunctionConsumer checks that
            // result is non-null.
            invoke((Car) p1);
            return Unit.INSTANCE;
        }

        public final void invoke(Car p1) {
            ((BatteryPresenter) this.receiver).carRetrieved(p1);
        }

        /**
         * getOwner, getName and getSignature only describe the referenced method for Kotlin
         * reflection and must keep matching carRetrieved.
         */
        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(BatteryPresenter.class);
        }

        @Override
        public final String getName() {
            return "carRetrieved";
        }

        @Override
        public final String getSignature() {
            return "carRetrieved(Lio/cytenix/core/car/Car;)V";
        }
    }

    // Function reference to errorRetrievingCar, handed to the subscription.
    private static final class ErrorRetrievingCarFunction extends FunctionReference implements Function1 {

        /**
         * Same shape as CarRetrievedFunction, bound to errorRetrievingCar instead.
         */
        ErrorRetrievingCarFunction(BatteryPresenter presenter) {
            super(1, presenter);
        }

        @Override
        public Object invoke(Object p1) {
            // Returns Unit for the same non-null check in FunctionConsumer.
            invoke((Throwable) p1);
            return Unit.INSTANCE;
        }

        public final void invoke(Throwable p1) {
            ((BatteryPresenter) this.receiver).errorRetrievingCar(p1);
        }

        /**
         * Reflection metadata, kept in step with errorRetrievingCar's name and JVM signature
         * below.
         */
        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(BatteryPresenter.class);
        }

        @Override
        public final String getName() {
            return "errorRetrievingCar";
        }

        @Override
        public final String getSignature() {
            return "errorRetrievingCar(Ljava/lang/Throwable;)V";
        }
    }
}
