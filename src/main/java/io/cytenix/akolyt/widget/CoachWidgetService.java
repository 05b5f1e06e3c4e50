/*
 * Shows the coach widget as a floating overlay and keeps its views in step with the presenter's
 * state streams. onCreate shows the widget, binds the views in initViews, subscribes each stream
 * to its own update method and only then starts the presenter; onDestroy stops the presenter and
 * disposes every subscription. A three-page pager (efficiency, points, distance) is advanced by a
 * timer every 4000 ms. The widget's position is saved to the default shared preferences whenever
 * it moves and read back when the window layout parameters are built. Tapping the widget opens
 * MainActivity in a new task.
 */
package io.cytenix.akolyt.widget;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.cytenix.akolyt.DistanceFormatter;
import io.cytenix.akolyt.DistanceUnit;
import io.cytenix.akolyt.OutputDistanceUnit;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.activity.OverlayWidgetService;
import io.cytenix.akolyt.analytics.AnalyticsManager;
import io.cytenix.akolyt.challenge.ChallengeManager;
import io.cytenix.akolyt.main.MainActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A service that shows the coach widget in an overlay window.
 */
public final class CoachWidgetService extends OverlayWidgetService {

    /**
     * Supplies every stream the widget shows; it is created once in the constructor and started
     * and stopped together with the service.
     */
    private final CoachWidgetContract.StateStreams viewModel;

    /**
     * One disposable per subscription made in onCreate and initViews; onDestroy disposes them all
     * and skips any that were never assigned.
     */
    private Disposable tripStateSubscription;
    private Disposable instantEfficiencySubscription;
    private Disposable freerideSubscription;
    private Disposable gearAdviceSubscription;
    private Disposable gearLockedSubscription;
    private Disposable linearizedEfficiencySubscription;
    private Disposable pointsSubscription;
    private Disposable distanceSubscription;
    /**
     * Drives the automatic page rotation; unlike the state subscriptions, it delivers its ticks on
     * the main thread.
     */
    private Disposable pageTimerSubscription;

    /**
     * Bound in initViews from the inflated widget view; the update methods throw if one of these
     * is used while still null.
     */
    private View pausedView;
    private View drivingView;
    private View noTripView;
    private View freerideView;
    private View noFreerideView;
    private ImageView gearAdviceView;
    private ImageView gearAdviceLockedView;
    private ProgressBar linearizedEfficiencyBar;
    private ProgressBar instantEfficiencyBar;
    private ViewPager pager;
    /**
     * These three text views live inside pager pages and are set only when their page is inflated,
     * so the update methods skip the text while they are null.
     */
    private TextView linearizedPercentageText;
    private TextView pointsText;
    private TextView distanceText;

    public CoachWidgetService() {
        // The presenter is built from the game manager that ServiceLocator provides; the check
        // below throws at once if that manager is null.
        ChallengeManager gameManager = ServiceLocator.INSTANCE.getGameManager();
        Intrinsics.checkExpressionValueIsNotNull((Object) gameManager, "Dependencies.INSTANCE.gameManager");
        this.viewModel = new TripWidgetPresenter(gameManager);
    }

    @Override
    protected WindowManager.LayoutParams createBaseLayoutParams() {
        WindowManager.LayoutParams layoutParams = super.createBaseLayoutParams();
        Intrinsics.checkExpressionValueIsNotNull((Object) layoutParams, "super.getLayoutParams()");
        // The window is square, with both sides taken from the widget_size dimension.
        layoutParams.height = layoutParams.width =
                (int) getResources().getDimension(R.dimen.widget_size);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The saved position is the one written by onPositionChanged; before anything has been
        // saved, both coordinates default to 0.
        layoutParams.x =
                preferences.getInt(getString(R.string.preference_coach_widget_position_x_key), 0);
        layoutParams.y =
                preferences.getInt(getString(R.string.preference_coach_widget_position_y_key), 0);

        return layoutParams;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AnalyticsManager.instance.logCoachWidgetStarted();
        // The theme is set before showWidget, so it applies to anything created from here on.
        setTheme(R.style.Cytenix);

        showWidget();
        // initViews reads widgetView, so it runs after showWidget; it also has to finish before
        // the subscriptions below, because every update method throws if its view field is still
        // unbound.
        initViews();

        // Subscriptions
        this.tripStateSubscription = viewModel.tripStateStream().subscribe((Consumer) o -> updateTripState( (TripMode) o));
        this.instantEfficiencySubscription =
                this.viewModel.instantEfficiencyStream().subscribe((Consumer) o -> updateInstantEfficiency( ((Float) o).floatValue()));
        this.freerideSubscription =
                this.viewModel.freerideStream().subscribe((Consumer) o -> updateFreerideVisibility( ((Boolean) o).booleanValue()));
        this.gearAdviceSubscription = this.viewModel.gearAdviceStream().subscribe((Consumer) o -> updateGearAdvice( (GearAdvice) o));
        this.linearizedEfficiencySubscription = this.viewModel.linearizedEfficiencyStream().subscribe((Consumer) o -> updateLinearizedEfficiency( ((Float) o).floatValue()));
        this.pointsSubscription = this.viewModel.pointsStream().subscribe((Consumer) o -> updatePoints( ((Integer) o).intValue()));
        this.distanceSubscription = this.viewModel.distanceStream().subscribe((Consumer) f -> updateDistance( ((Float) f).floatValue()));
        this.gearLockedSubscription =
                viewModel.gearLockedStream().subscribe((Consumer) o -> updateGearLocked( ((Boolean) o).booleanValue()));

        // The presenter is started only after all eight subscriptions are in place.
        viewModel.start();
    }

    private void initViews() {
        // Each lookup is checked at once, so a layout that lacks one of these ids fails here
        // instead of failing later in an update method.
        View viewFindViewById = widgetView.findViewById(R.id.paused);
        Intrinsics.checkExpressionValueIsNotNull(viewFindViewById, "widgetView.findViewById(R.id.paused)");
        this.pausedView = viewFindViewById;
        View viewFindViewById2 = widgetView.findViewById(R.id.driving);
        Intrinsics.checkExpressionValueIsNotNull(viewFindViewById2, "widgetView.findViewById(R.id.driving)");
        this.drivingView = viewFindViewById2;
        View viewFindViewById3 = widgetView.findViewById(R.id.no_trip);
        Intrinsics.checkExpressionValueIsNotNull(viewFindViewById3, "widgetView.findViewById(R.id.no_trip)");
        this.noTripView = viewFindViewById3;
        View viewFindViewById4 = widgetView.findViewById(R.id.freeride);
        Intrinsics.checkExpressionValueIsNotNull(viewFindViewById4, "widgetView.findViewById(R.id.freeride)");
        this.freerideView = viewFindViewById4;
        View viewFindViewById5 = widgetView.findViewById(R.id.no_freeride);
        Intrinsics.checkExpressionValueIsNotNull(viewFindViewById5, "widgetView.findViewById(R.id.no_freeride)");
        this.noFreerideView = viewFindViewById5;
        View viewFindViewById6 = widgetView.findViewById(R.id.advice);
        Intrinsics.checkExpressionValueIsNotNull(viewFindViewById6, "widgetView.findViewById(R.id.advice)");
        this.gearAdviceView = (ImageView) viewFindViewById6;
        View viewFindViewById7 = widgetView.findViewById(R.id.advice_locked);
        Intrinsics.checkExpressionValueIsNotNull(viewFindViewById7, "widgetView.findViewById(R.id.advice_locked)");
        this.gearAdviceLockedView = (ImageView) viewFindViewById7;
        View viewFindViewById8 = widgetView.findViewById(R.id.linearized_efficiency);
        Intrinsics.checkExpressionValueIsNotNull(viewFindViewById8, "widgetView.findViewById(\u2026id.linearized_efficiency)");
        this.linearizedEfficiencyBar = (ProgressBar) viewFindViewById8;
        View viewFindViewById9 = widgetView.findViewById(R.id.instant_efficiency);
        Intrinsics.checkExpressionValueIsNotNull(viewFindViewById9, "widgetView.findViewById(R.id.instant_efficiency)");
        this.instantEfficiencyBar = (ProgressBar) viewFindViewById9;
        View viewFindViewById10 = widgetView.findViewById(R.id.pager);
        Intrinsics.checkExpressionValueIsNotNull(viewFindViewById10, "widgetView.findViewById(R.id.pager)");
        this.pager = (ViewPager) viewFindViewById10;
        ViewPager viewPager = pager;
        if (viewPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pager");
        }
        // The adapter inflates its three pages lazily and fills in the page text-view fields as it
        // does so.
        viewPager.setAdapter(new CoachPagerAdapter(this));
        ViewPager viewPager2 = pager;
        if (viewPager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pager");
        }
        // With a limit of 2 and only three pages, every page stays within two of the current one,
        // so none is ever destroyed and the page text views stay bound.
        viewPager2.setOffscreenPageLimit(2);
        View viewFindViewById11 = widgetView.findViewById(R.id.tabs);
        Intrinsics.checkExpressionValueIsNotNull(viewFindViewById11, "widgetView.findViewById(R.id.tabs)");
        final TabLayout tabLayout = (TabLayout) viewFindViewById11;
        ViewPager viewPager3 = pager;
        if (viewPager3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pager");
        }
        // Ties the tab indicator to the pager; because the pager ignores swipes, the timer below
        // is what changes pages.
        tabLayout.setupWithViewPager(viewPager3);
        // The timer emits 0, 1, 2 and so on, one value every 4000 ms, and each value modulo the
        // page count picks the tab; for example, tick 4 selects tab 4 % 3 = 1, the points page.
        this.pageTimerSubscription = Observable.interval(pageIntervalMs, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((Consumer) o -> selectTab(tabLayout, (int) (((Long) o).longValue() % getPageCount())));
        widgetView.setOnClickListener(view -> startActivity(new Intent(CoachWidgetService.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
    }

    /**
     * Selecting the tab moves the linked pager as well; a position with no tab is ignored.
     */
    private void selectTab(TabLayout tabs, int position) {
        TabLayout.Tab tab = tabs.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Exactly one of the freeride and no-freeride views is visible at a time; a hidden view is
     * GONE, so it takes up no space.
     */
    private void updateFreerideVisibility(boolean isFreeriding) {
        View view = freerideView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("freerideView");
        }
        view.setVisibility(isFreeriding ? View.VISIBLE : View.GONE);
        View view2 = noFreerideView;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("noFreerideView");
        }
        view2.setVisibility(isFreeriding ? View.GONE : View.VISIBLE);
    }

    private void updateGearAdvice(GearAdvice advice) {
        int i;
        // The speed states (low, optimal and high) share the plain indicator, while the shift
        // states choose an up or down arrow in either its warning or its alert style; any other
        // value throws.
        switch (advice) {
            case SPEED_LOW:
            case OPTIMAL:
            case SPEED_HIGH:
                i = R.drawable.ic_widget_gsi;
                break;
            case ALERT_SHIFT_UP:
                i = R.drawable.ic_widget_gsi_arrowup_alert;
                break;
            case SHIFT_UP:
                i = R.drawable.ic_widget_gsi_arrowup_warning;
                break;
            case SHIFT_DOWN:
                i = R.drawable.ic_widget_gsi_arrowdown_warning;
                break;
            case ALERT_SHIFT_DOWN:
                i = R.drawable.ic_widget_gsi_arrowdown_alert;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // Glide loads the drawable resource into the advice image.
        Glide.with(this).load(Integer.valueOf(i)).into(gearAdviceView);
    }

    private void updateInstantEfficiency(float p) {
        ProgressBar progressBar = instantEfficiencyBar;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instantEfficiencyProgressBar");
        }
        ObjectAnimator animation =
                ObjectAnimator.ofInt(progressBar, "progress", Math.max(minProgress, (int) p));
        Intrinsics.checkExpressionValueIsNotNull((Object) animation, "animation");
        // A 200 ms decelerating animation smooths out jumps between frequent readings.
        animation.setDuration(200);
        animation.setInterpolator((TimeInterpolator) new DecelerateInterpolator());
        animation.start();
        ProgressBar progressBar2 = instantEfficiencyBar;
        if (progressBar2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instantEfficiencyProgressBar");
        }
        // The colour is taken from the unrounded value, so 9.9 is red even though it truncates to
        // 9.
        progressBar2.getProgressDrawable().setColorFilter(colorForEfficiency(p), PorterDuff.Mode.SRC_IN);
    }

    /**
     * A lock hides the advice arrow and shows the locked icon instead; unlocking reverses this, so
     * only one of the two is visible at a time.
     */
    private void updateGearLocked(boolean isLocked) {
        if (isLocked) {
            ImageView imageView = gearAdviceView;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("gearAdviceView");
            }
            imageView.setVisibility(View.GONE);
            ImageView imageView2 = gearAdviceLockedView;
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("gearAdviceLockedView");
            }
            imageView2.setVisibility(View.VISIBLE);
            return;
        }
        ImageView imageView3 = gearAdviceView;
        if (imageView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gearAdviceView");
        }
        imageView3.setVisibility(View.VISIBLE);
        ImageView imageView4 = gearAdviceLockedView;
        if (imageView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gearAdviceLockedView");
        }
        imageView4.setVisibility(View.GONE);
    }

    private void updateLinearizedEfficiency(float p) {
        ProgressBar progressBar = linearizedEfficiencyBar;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("linearizedEfficiencyProgressBar");
        }
        // Unlike the instant bar, this bar is set directly with no animation, using the same
        // truncation and the same minimum of 2.
        progressBar.setProgress(Math.max(minProgress, (int) p));
        ProgressBar progressBar2 = linearizedEfficiencyBar;
        if (progressBar2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("linearizedEfficiencyProgressBar");
        }
        progressBar2.getProgressDrawable().setColorFilter(colorForEfficiency(p), PorterDuff.Mode.SRC_IN);
        TextView textView = linearizedPercentageText;
        if (textView != null) {
            // The text rounds while the bar truncates; for example, 49.6 shows a bar at 49, text
            // reading 50, and orange, since 49.6 is below 50.
            textView.setText(getString(R.string.indicator_efficiency_percentage, Integer.valueOf(Math.round(p))));
        }
    }

    /**
     * Returns red below 10, orange from 10 up to just under 50, and green from 50 upward; for
     * example, 10 gives orange and 50 gives green.
     */
    private int colorForEfficiency(float p) {
        int result;
        if (p < 10) {
            result = R.color.red;
        } else if (p < 50) {
            result = R.color.orange;
        } else {
            result = R.color.green;
        }
        return getResources().getColor(result);
    }

    private void updatePoints(int points) {
        TextView textView = pointsText;
        if (textView != null) {
            // Points arriving before the points page has been inflated are dropped, because the
            // text view is still null.
            textView.setText(getString(R.string.points_suffix, Integer.valueOf(points)));
        }
    }

    private void updateDistance(float distance) {
        TextView textView = distanceText;
        if (textView != null) {
            // The incoming value is in meters and is always shown in kilometers; a new formatter
            // is created for each update.
            DistanceFormatter distanceFormatter = new DistanceFormatter();
            DistanceUnit distanceUnit = DistanceUnit.METERS;
            OutputDistanceUnit outputDistanceUnit = OutputDistanceUnit.KILOMETERS;
            Resources resources = getResources();
            Intrinsics.checkExpressionValueIsNotNull((Object) resources, "resources");
            textView.setText(distanceFormatter.formatDistance(distance, distanceUnit, outputDistanceUnit, resources, false));
        }
    }


    /**
     * Each of the three views is shown only for its own mode (DRIVING, PAUSED or NO_TRIP); any
     * other mode leaves all three hidden.
     */
    private void updateTripState(TripMode tripMode) {
        View view = drivingView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("drivingView");
        }
        view.setVisibility(tripMode == TripMode.DRIVING ? View.VISIBLE : View.GONE);
        View view2 = pausedView;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pausedView");
        }
        view2.setVisibility(tripMode == TripMode.PAUSED ? View.VISIBLE : View.GONE);
        View view3 = noTripView;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("noTripView");
        }
        view3.setVisibility(tripMode == TripMode.NO_TRIP ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPositionChanged(int x, int y) {
        timber.log.Timber.d("Widget moved to " + x + ',' + y, new Object[0]);
        // Saves the new coordinates under the same keys that createBaseLayoutParams reads, so the
        // widget reopens where it was left; apply writes in the background.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(getString(R.string.preference_coach_widget_position_x_key), x).putInt(getString(R.string.preference_coach_widget_position_y_key), y).apply();
    }

    @Override
    public void onDestroy() {
        AnalyticsManager.instance.logCoachWidgetStopped();
        // The presenter is stopped first, and then every subscription, including the page timer,
        // is disposed so that nothing updates views after the service is gone.
        this.viewModel.stop();
        List<Disposable> subscriptions = kotlin.collections.CollectionsKt.listOf(this.tripStateSubscription, this.instantEfficiencySubscription, this.freerideSubscription, this.gearAdviceSubscription, this.gearLockedSubscription, this.linearizedEfficiencySubscription, this.pointsSubscription, this.distanceSubscription, this.pageTimerSubscription);
        for (Disposable subscription : subscriptions) {
            if (subscription != null) {
                subscription.dispose();
            }
        }
        // The superclass is torn down last, after all stream work has been cancelled.
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_coach_widget;
    }

    /**
     * Each page object is the inflated view itself, which is why isViewFromObject compares the
     * view with the object and destroyItem casts the object back to a View.
     */
    private final class CoachPagerAdapter extends PagerAdapter {
        private final Context context;

        public CoachPagerAdapter(Context context) {
            super();
            Intrinsics.checkParameterIsNotNull(context, "context");
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            return addPage(viewGroup, i);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            Intrinsics.checkParameterIsNotNull(view, "view");
            Intrinsics.checkParameterIsNotNull(obj, "obj");
            return Intrinsics.areEqual(view, obj);
        }

        @Override
        public int getCount() {
            // Uses the same shared page count as the timer, so the timer's modulo always selects
            // an existing page.
            return CoachWidgetService.getPageCount();
        }

        public View addPage(ViewGroup viewGroup, int i) {
            Intrinsics.checkParameterIsNotNull(viewGroup, "container");
            // The page is inflated without being attached, and this method adds it to the
            // container exactly once.
            View view = inflatePage(viewGroup, i);
            viewGroup.addView(view);
            return view;
        }

        private View inflatePage(ViewGroup viewGroup, int i) {
            int layout;
            // Only positions 0, 1 and 2 have layouts; any other position throws, so the page count
            // must not grow past 3 unless a layout is added here.
            switch (i) {
                case 0:
                    layout = R.layout.item_widget_efficiency;
                    break;
                case 1:
                    layout = R.layout.item_widget_points;
                    break;
                case 2:
                    layout = R.layout.item_widget_distance;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown position: " + i);
            }
            View view = LayoutInflater.from(context).inflate(layout, viewGroup, false);
            // Records the text view of the page just inflated in the service's field, so that
            // later updates can reach it.
            switch (i) {
                case 0:
                    linearizedPercentageText = view.findViewById(R.id.linearized_efficiency_percentage);
                    break;
                case 1:
                    pointsText = view.findViewById(R.id.score);
                    break;
                case 2:
                    distanceText = view.findViewById(R.id.distance);
                    break;
            }
            Intrinsics.checkExpressionValueIsNotNull((Object) view, "view");
            return view;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            Intrinsics.checkParameterIsNotNull(viewGroup, "container");
            Intrinsics.checkParameterIsNotNull(obj, "obj");
            viewGroup.removeView((View) obj);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * These values set the smallest bar progress, the number of pager pages and the time between
     * automatic page changes; the static block below assigns the same values again.
     */
    private static int minProgress = 2;
    private static int pageCount = 3;
    public static final Companion Companion = new Companion((kotlin.jvm.internal.DefaultConstructorMarker) null);
    private static long pageIntervalMs = 4000;

    public static final int getPageCount() {
        return CoachWidgetService.pageCount;
    }

    static {
        pageCount = 3;
        pageIntervalMs = 4000;
        minProgress = 2;
    }
}
