/*
 * Turns event-bus stats and speed events into the widget's state streams. Each value lives in a
 * BehaviorSubject created with a default, so a view that subscribes at any time gets the latest
 * value at once. start registers with the bus and sets the gear-lock flag from the current
 * challenge, and stop unregisters. Between those calls, events arrive on the main thread through
 * onEngineIndicatorsEvent and onSpeedEvent. Challenge types map to a private enum, and the
 * challenge checks rely on its declaration order.
 */
package io.cytenix.akolyt.widget;

import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.FloatFlagPair;
import io.cytenix.akolyt.bus.model.StatsEntry;
import io.cytenix.akolyt.challenge.ChallengeManager;
import io.cytenix.akolyt.challenge2.ChallengeType;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import kotlin.NoWhenBranchMatchedException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class TripWidgetPresenter implements CoachWidgetContract.StateStreams {

    private final BehaviorSubject<TripMode> tripMode;
    private final BehaviorSubject<Float> efficiency;
    private final BehaviorSubject<Boolean> freeride;
    private final BehaviorSubject<GearAdvice> gearAdvice;
    private final BehaviorSubject<Float> smoothness;
    private final BehaviorSubject<Integer> points;
    private final BehaviorSubject<Float> distance;
    private final BehaviorSubject<Boolean> lockState;
    private final ChallengeManager gameManager;
    private static final float DEFAULT_EFFICIENCY = 0f;
    private static final int DEFAULT_POINTS = 0;
    private static final float DEFAULT_DISTANCE = 0f;
    private static final boolean DEFAULT_FREERIDE = false;
    private static final boolean DEFAULT_LOCK_STATE = false;
    /**
     * Speed below which a running trip is reported as PAUSED; it is compared against the speed
     * event's value.
     */
    private static int freerideSpeedLimit = 3;

    /**
     * Declaration order matters: the challenge checks compare ordinals, so FREERIDE must stay
     * first and GEAR_ADVICE second.
     */
    private enum ChallengeKind {
        FREERIDE,
        GEAR_ADVICE,
        BALL,
        NONE
    }

    public static final TripWidgetPresenter.Companion Companion = new TripWidgetPresenter.Companion();
    private static final GearAdvice DEFAULT_GEAR_ADVICE = GearAdvice.OPTIMAL;

    /**
     * Maps every ChallengeType to a kind; a constant not listed here throws
     * NoWhenBranchMatchedException instead of falling back to a default.
     */
    private final ChallengeKind toChallengeKind(ChallengeType type) {
        switch (type) {
            case CHALLENGE_CONSTANT_SPEED:
                return ChallengeKind.BALL;
            case CHALLENGE_BEST_GEAR:
                return ChallengeKind.GEAR_ADVICE;
            case CHALLENGE_FREE_RIDE:
                return ChallengeKind.FREERIDE;
            case NO_CHALLENGE:
                return ChallengeKind.NONE;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * The stream methods return each subject typed as a plain Observable, so callers can subscribe
     * but cannot push values through these methods.
     */
    @Override
    public Observable tripStateStream() {
        return (Observable) this.getTripMode();
    }

    @Override
    public Observable  instantEfficiencyStream() {
        return (Observable) this.getEfficiency();
    }

    @Override
    public Observable freerideStream() {
        return (Observable) this.getFreeride();
    }

    @Override
    public Observable gearAdviceStream() {
        return (Observable) this.getGearAdvice();
    }

    @Override
    public Observable linearizedEfficiencyStream() {
        return (Observable) this.getSmoothness();
    }

    @Override
    public Observable pointsStream() {
        return (Observable) this.getPoints();
    }

    @Override
    public Observable distanceStream() {
        return (Observable) this.getDistance();
    }

    @Override
    public Observable gearLockedStream() {
        return (Observable) this.getLockState();
    }

    @Override
    public void start() {
        BusFacade.INSTANCE.register(this);
        // The lock flag is read once per start, so a challenge change while registered takes
        // effect only when start runs again.
        this.getLockState().onNext(Boolean.valueOf(isGearAdviceChallenge(this.gameManager)));
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onEngineIndicatorsEvent(StatsEntry  event) {
        // Efficiency and smoothness are multiplied by 100 before they are emitted; for example, a
        // speed scale of 0.42 gives 42.
        this.getEfficiency().onNext(event.first.getGpsSpeed() * 100.0F);
        this.getSmoothness().onNext(event.first.getSpeedScale() * 100.0F);
        this.getDistance().onNext(event.first.getReferenceDistance());
        // Points round to the nearest int, so a braking score of 7.5 gives 8.
        this.getPoints().onNext(Math.round(event.first.getBrakingScore()));
        // Under a free-ride challenge the freeride stream keeps its last value and stops following
        // the moving flag.
        if (!isFreerideChallenge(this.gameManager)) {
            this.getFreeride().onNext(event.first.isMoving());
        }

        this.getGearAdvice().onNext(this.gearAdviceFor(event.first.getCourse()));
    }

    // Negative values ask for a lower gear, positive ones for a higher one.
    private final GearAdvice gearAdviceFor(float course) {
        // A course of -0.5 is below -0.25 but not below -1.5, so it gives SHIFT_DOWN, and 0.1
        // gives SPEED_HIGH. Only exactly 0 gives OPTIMAL, so an offset as small as -0.01 already
        // gives SPEED_LOW. A course of 1.5 or more gives ALERT_SHIFT_UP, and so does NaN, because
        // it fails every comparison.
        return course < -1.5F?GearAdvice.ALERT_SHIFT_DOWN:(course < -0.25F?GearAdvice.SHIFT_DOWN:(course < 0.0F?GearAdvice.SPEED_LOW:(course == 0.0F?GearAdvice.OPTIMAL:(course < 0.25F?GearAdvice.SPEED_HIGH:(course < 1.5F?GearAdvice.SHIFT_UP:GearAdvice.ALERT_SHIFT_UP)))));
    }

    // A running trip below the speed limit counts as paused.
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onSpeedEvent(FloatFlagPair event) {
        // With the flag set, a value of 2.5 compares below 3 and gives PAUSED, while 3.0 gives
        // DRIVING; a cleared flag gives NO_TRIP whatever the speed.
        this.getTripMode().onNext(event.flag?(event.value.compareTo(Float.valueOf(freerideSpeedLimit)) < 0 ? TripMode.PAUSED:TripMode.DRIVING ):TripMode.NO_TRIP);
    }

    @Override
    public void stop() {
        // The subjects keep their last values after unregistering, so a later start resumes from
        // those values and not from the defaults.
        BusFacade.INSTANCE.unregister(this);
    }

    private final boolean isFreerideChallenge(ChallengeManager manager) {
        ChallengeType type = manager.getCurrentChallenge().type;
        // FREERIDE is the first kind, so this check is true only for a free-ride challenge.
        return this.toChallengeKind(type).compareTo(ChallengeKind.FREERIDE) <= 0;
    }

    private final boolean isGearAdviceChallenge(ChallengeManager manager) {
        ChallengeType type = manager.getCurrentChallenge().type;
        // The ordinal comparison makes this true for both the FREERIDE and GEAR_ADVICE kinds.
        return this.toChallengeKind(type).compareTo(ChallengeKind.GEAR_ADVICE) <= 0;
    }

    public BehaviorSubject<TripMode> getTripMode() {
        return this.tripMode;
    }

    public BehaviorSubject<Float> getEfficiency() {
        return this.efficiency;
    }

    public BehaviorSubject<Boolean> getFreeride() {
        return this.freeride;
    }

    public BehaviorSubject<GearAdvice> getGearAdvice() {
        return this.gearAdvice;
    }

    public BehaviorSubject<Float> getSmoothness() {
        return this.smoothness;
    }

    public BehaviorSubject<Integer> getPoints() {
        return this.points;
    }

    public BehaviorSubject<Float> getDistance() {
        return this.distance;
    }

    public BehaviorSubject<Boolean> getLockState() {
        return this.lockState;
    }

    public TripWidgetPresenter(ChallengeManager gameManager) {
        super();
        this.gameManager = gameManager;
        // Every subject starts with a default, so the first subscriber never waits for an event;
        // smoothness reuses the efficiency default of 0.
        BehaviorSubject subject = BehaviorSubject.createDefault(TripMode.NO_TRIP);
        this.tripMode = subject;
        subject = BehaviorSubject.createDefault(Float.valueOf(DEFAULT_EFFICIENCY));
        this.efficiency = subject;
        subject = BehaviorSubject.createDefault(Boolean.valueOf(DEFAULT_FREERIDE));
        this.freeride = subject;
        subject = BehaviorSubject.createDefault(DEFAULT_GEAR_ADVICE);
        this.gearAdvice = subject;
        subject = BehaviorSubject.createDefault(Float.valueOf(DEFAULT_EFFICIENCY));
        this.smoothness = subject;
        subject = BehaviorSubject.createDefault(Integer.valueOf(DEFAULT_POINTS));
        this.points = subject;
        subject = BehaviorSubject.createDefault(Float.valueOf(DEFAULT_DISTANCE));
        this.distance = subject;
        subject = BehaviorSubject.createDefault(Boolean.valueOf(DEFAULT_LOCK_STATE));
        this.lockState = subject;
    }

    public static final class Companion {

        private Companion() {

        }
    }
}
