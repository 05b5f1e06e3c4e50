/*
 * Shows one trip's details: a date and distance header, efficiency bars, three driving-score rows,
 * a route map, a statistics list and a horizontal check-up list. onCreate reads the trip id and
 * sync flag that Companion.newIntent puts in the launch intent, attaches the adapters and builds a
 * TripDetailsPresenter from Dependencies. onStart subscribes to six presenter streams on the io
 * scheduler and observes them on the main thread, routing each value through a static forwarder to
 * a private bind method; it then calls start(). onStop stops the presenter and swaps in a fresh
 * CompositeDisposable. Views come from Lazy delegates, so none may be read before setContentView,
 * and the map view receives the activity's lifecycle calls by hand.
 */
package io.cytenix.akolyt.trip.details;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import io.cytenix.akolyt.DateFormatter;
import io.cytenix.akolyt.Dependencies;
import io.cytenix.akolyt.DistanceFormatter;
import io.cytenix.akolyt.DistanceUnit;
import io.cytenix.akolyt.IndicatorProgressView;
import io.cytenix.akolyt.OutputDistanceUnit;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.activity.GamificationActivity;
import io.cytenix.akolyt.analytics.AnalyticsManager;
import io.cytenix.akolyt.challenge.ChallengeManager;
import io.cytenix.akolyt.challenge.ChallengeState;
import io.cytenix.akolyt.map.MapViewClickInterceptor;
import io.cytenix.akolyt.map.MapViewPlaceHolder;
import io.cytenix.akolyt.model.LocationsList;
import io.cytenix.akolyt.profile.UserStorage;
import io.cytenix.akolyt.timeline.TripDetail;
import io.cytenix.akolyt.timeline.TripDetailMapper;
import io.cytenix.akolyt.trip.TripLocationsLoader;
import io.cytenix.akolyt.trip.statistics.StatsAdapter;
import io.cytenix.akolyt.trip.statistics.TripStatItem;
import io.cytenix.akolyt.trip.statistics.TripStatisticsBuilder;
import io.cytenix.akolyt.m.ScoreColor;
import io.cytenix.akolyt.m.TimestampFormatter;
import io.cytenix.akolyt.view.ViewUtils;
import io.cytenix.core.checkup.post.PostTripCheckUp;
import io.cytenix.core.network.ApiService;

import java.util.List;

/**
 * Displays locations trace taken during specified trip.
 */
public final class TripDetailsActivity extends GamificationActivity {
    /**
     * Property references for the view delegates, one per Lazy field in declaration order. Each
     * getter at the bottom reads the entry at its own index, so adding or reordering a view means
     * keeping this array, the field and the getter index in step.
     */
    static final KProperty[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TripDetailsActivity.class), "safetySectionTitle", "getSafetySectionTitle()Landroid/view/View;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TripDetailsActivity.class), "checkUpListView", "getCheckUpListView()Landroidx/recyclerview/widget/RecyclerView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TripDetailsActivity.class), "dateView", "getDateView()Landroid/widget/TextView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TripDetailsActivity.class), "distanceAndDurationView", "getDistanceAndDurationView()Landroid/widget/TextView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TripDetailsActivity.class), "efficiencyPercentageView", "getEfficiencyPercentageView()Landroid/widget/TextView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TripDetailsActivity.class), "efficiencyProgressView", "getEfficiencyProgressView()Landroid/widget/ProgressBar;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TripDetailsActivity.class), "userAverageEfficiencyPercentageView", "getUserAverageEfficiencyPercentageView()Landroid/widget/TextView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TripDetailsActivity.class), "averageEfficiencyView", "getAverageEfficiencyView()Landroid/widget/SeekBar;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TripDetailsActivity.class), "freeRideDistanceView", "getFreeRideDistanceView()Landroid/widget/TextView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TripDetailsActivity.class), "freeRideProgressView", "getFreeRideProgressView()Lio/cytenix/akolyt/IndicatorProgressView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TripDetailsActivity.class), "gearDistanceView", "getGearDistanceView()Landroid/widget/TextView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TripDetailsActivity.class), "gearProgressView", "getGearProgressView()Lio/cytenix/akolyt/IndicatorProgressView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TripDetailsActivity.class), "gearIcon", "getGearIcon()Landroid/widget/ImageView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TripDetailsActivity.class), "speedPaceDistanceView", "getSpeedPaceDistanceView()Landroid/widget/TextView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TripDetailsActivity.class), "speedPaceProgressView", "getSpeedPaceProgressView()Lio/cytenix/akolyt/IndicatorProgressView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TripDetailsActivity.class), "speedPaceIcon", "getSpeedPaceIcon()Landroid/widget/ImageView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TripDetailsActivity.class), "recyclerView", "getRecyclerView()Landroidx/recyclerview/widget/RecyclerView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TripDetailsActivity.class), "mapViewPlaceHolder", "getMapViewPlaceHolder()Lio/cytenix/akolyt/map/MapViewPlaceHolder;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TripDetailsActivity.class), "mapView", "getMapView()Lio/cytenix/akolyt/map/MapViewClickInterceptor;"))};

    /**
     * Sole instance of the nested Companion, whose constructor is private; it carries the intent
     * factory that the static newIntent forwards to.
     */
    public static final Companion Companion = new Companion();

    // Kotlin callers (HomeFragment) can't reach the Companion field's method: it is also a nested class's name
    public static Intent newIntent(Context context, long tripId, boolean isSynchronized) {
        return Companion.newIntent(context, tripId, isSynchronized);
    }
    /**
     * Created in onCreate and driven by onStart and onStop; onStart dereferences it, so onCreate
     * must have run first.
     */
    private TripDetailsPresenter viewModel;
    /**
     * Each delegate resolves one layout view by id on its first getValue() and keeps that result.
     * A read before setContentView in onCreate would therefore keep null for the life of the
     * activity.
     */
    private final Lazy safetySectionTitle$delegate;
    private final Lazy checkUpListView$delegate;
    private final Lazy dateView$delegate;
    private final Lazy distanceAndDurationView$delegate;
    private final Lazy efficiencyPercentageView$delegate;
    private final Lazy efficiencyProgressView$delegate;
    private final Lazy userAverageEfficiencyPercentageView$delegate;
    private final Lazy averageEfficiencyView$delegate;
    private final Lazy freeRideDistanceView$delegate;
    private final Lazy freeRideProgressView$delegate;
    private final Lazy gearDistanceView$delegate;
    private final Lazy gearProgressView$delegate;
    private final Lazy gearIcon$delegate;
    private final Lazy speedPaceDistanceView$delegate;
    private final Lazy speedPaceProgressView$delegate;
    private final Lazy speedPaceIcon$delegate;
    private final Lazy recyclerView$delegate;
    private final Lazy mapViewPlaceHolder$delegate;
    private final Lazy mapView$delegate;
    /**
     * Adapter for the statistics list; updateTimeline refills its own item list in place instead
     * of giving it a new one.
     */
    private final StatsAdapter timelineAdapter;
    /**
     * Adapter for the horizontal check-up list; showSafetySection passes it each PostTripCheckUp
     * the stats stream emits.
     */
    private final TripDetailsAdapter checkUpAdapter;
    /**
     * Holds the six subscriptions made in onStart. It is not final because onStop replaces it
     * after disposing.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Only creates the delegates, the two adapters and the subscription container; no view is
     * touched until the content view is set in onCreate.
     */
    public TripDetailsActivity() {
        // Views are looked up lazily on first access.
        safetySectionTitle$delegate = LazyKt.lazy(() -> findViewById(R.id.trip_details_recommendation_section_title));
        checkUpListView$delegate = LazyKt.lazy(() -> (RecyclerView) findViewById(R.id.trip_check_up_list_view));
        dateView$delegate = LazyKt.lazy(() -> (TextView) findViewById(R.id.trip_date));
        distanceAndDurationView$delegate = LazyKt.lazy(() -> (TextView) findViewById(R.id.trip_distance_and_duration));
        efficiencyPercentageView$delegate = LazyKt.lazy(() -> (TextView) findViewById(R.id.trip_efficiency_value));
        efficiencyProgressView$delegate = LazyKt.lazy(() -> (ProgressBar) findViewById(R.id.trip_efficiency_progress));
        userAverageEfficiencyPercentageView$delegate = LazyKt.lazy(() -> (TextView) findViewById(R.id.user_average_efficiency_value));
        averageEfficiencyView$delegate = LazyKt.lazy(() -> (SeekBar) findViewById(R.id.user_average_efficiency_progress));
        freeRideDistanceView$delegate = LazyKt.lazy(() -> (TextView) findViewById(R.id.free_ride_distance));
        freeRideProgressView$delegate = LazyKt.lazy(() -> (IndicatorProgressView) findViewById(R.id.free_ride_progress_bar));
        gearDistanceView$delegate = LazyKt.lazy(() -> (TextView) findViewById(R.id.gear_distance));
        gearProgressView$delegate = LazyKt.lazy(() -> (IndicatorProgressView) findViewById(R.id.gear_progress));
        gearIcon$delegate = LazyKt.lazy(() -> (ImageView) findViewById(R.id.gear_icon));
        speedPaceDistanceView$delegate = LazyKt.lazy(() -> (TextView) findViewById(R.id.speed_pace_distance));
        speedPaceProgressView$delegate = LazyKt.lazy(() -> (IndicatorProgressView) findViewById(R.id.speed_pace_progress));
        speedPaceIcon$delegate = LazyKt.lazy(() -> (ImageView) findViewById(R.id.speed_pace_icon));
        recyclerView$delegate = LazyKt.lazy(() -> (RecyclerView) findViewById(R.id.recycler));
        mapViewPlaceHolder$delegate = LazyKt.lazy(() -> (MapViewPlaceHolder) findViewById(R.id.map_view_placeholder));
        mapView$delegate = LazyKt.lazy(() -> (MapViewClickInterceptor) findViewById(R.id.map_view));
        this.timelineAdapter = new StatsAdapter();
        this.checkUpAdapter = new TripDetailsAdapter();
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * Static forwarders: the anonymous Consumers in onStart call these with the activity as $this,
     * and each runs the matching private method on the main thread chosen by observeOn.
     */
    public static final void updateUserAverageEfficiency(TripDetailsActivity $this, int value) {
        $this.updateUserAverageEfficiency(value);
    }

    public static final void bindTrip(TripDetailsActivity $this, TripDetail trip) {
        $this.bindTrip(trip);
    }

    public static final void showMapLocations(TripDetailsActivity $this, LocationsList list) {
        $this.showMapLocations(list);
    }

    public static final void applyLocationStatus(TripDetailsActivity $this, LocationState status) {
        $this.applyLocationStatus(status);
    }

    public static final void showSafetySection(TripDetailsActivity $this, PostTripCheckUp checkUp) {
        $this.showSafetySection(checkUp);
    }

    public static final void logError(TripDetailsActivity $this, Throwable it) {
        $this.logError(it);
    }

    public static final void updateTimeline(TripDetailsActivity $this, List timelineItems) {
        $this.updateTimeline(timelineItems);
    }

    public static final void showMapError(TripDetailsActivity $this, Throwable error) {
        $this.showMapError(error);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        long tripId;
        boolean isSynchronized;
        Context baseContext;
        ChallengeState featureDetailsProvider;
        super.onCreate(bundle);
        // The layout must be set before the first lazy getter below, because every delegate calls
        // findViewById.
        setContentView(R.layout.activity_trip_details);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayShowTitleEnabled(false);
        // Map view lifecycle forwarding starts here with the saved state; onResume, onPause,
        // onDestroy and onLowMemory forward the rest.
        getMapView().onCreate(bundle);
        // The loading hint stays until the locations or location-state stream changes the
        // placeholder.
        getMapViewPlaceHolder().updateMessage(R.string.placeholder_trip_location_map_hint, false);
        // Keys and defaults mirror Companion.newIntent: a missing id yields -1 and a missing flag
        // counts as synchronized.
        tripId = getIntent().getLongExtra("id", -1);
        isSynchronized = getIntent().getBooleanExtra("is_synced", true);
        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setAdapter(this.timelineAdapter);
        recyclerView = getCheckUpListView();
        recyclerView.setAdapter(this.checkUpAdapter);
        recyclerView = getCheckUpListView();
        baseContext = getBaseContext();
        // Orientation 0 is horizontal, and false keeps the normal item order, so check-up cards
        // scroll sideways.
        recyclerView.setLayoutManager(new LinearLayoutManager(baseContext, 0, false));
        recyclerView = getCheckUpListView();
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.common_margin_low);
        // Gaps between check-up cards are the common_margin_low dimension converted to pixels.
        recyclerView.addItemDecoration(new SpacingItemDecoration(dimensionPixelSize));
        // Every collaborator is taken from the Dependencies singleton at creation time, not passed
        // in through the intent.
        TripDetailMapper tripDetailBuilder = Dependencies.INSTANCE.getTripDetailBuilder();
        TripLocationsLoader locationTimeSeriesRepository = Dependencies.INSTANCE.getLocationTimeSeriesRepository();
        UserStorage legacyUserRepository = Dependencies.INSTANCE.getLegacyUserRepository();
        ApiService serverApi = Dependencies.INSTANCE.getServerApi();
        ChallengeManager gameManager = Dependencies.INSTANCE.getGameManager();
        featureDetailsProvider = gameManager.getFeatureDetailsProvider();
        // The presenter receives the collaborators plus the trip id and sync flag read above; the
        // activity drives it only through start() and stop() from onStart and onStop.
        this.viewModel = new TripDetailsPresenter(tripDetailBuilder, locationTimeSeriesRepository, tripId, isSynchronized, legacyUserRepository, serverApi, new TripStatisticsBuilder(featureDetailsProvider));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logged on every onStart, so each return to the screen is reported again.
        AnalyticsManager.instance.logTripDetailViewed();
        io.reactivex.disposables.CompositeDisposable compositeDisposable = this.disposables;
        TripDetailsPresenter tripDetailsPresenter = this.viewModel;
        // Each stream is subscribed on the io scheduler and observed on the main thread, because
        // the bind methods touch views. Every Disposable goes into disposables so onStop can
        // cancel them together.
        compositeDisposable.add(tripDetailsPresenter.getTripSubject().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object obj) {
                TripDetailsActivity.bindTrip(TripDetailsActivity.this, (TripDetail) obj);
            }
        }, new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object obj) {
                // A failure of the trip stream is only logged; the header and score rows keep
                // whatever they already show.
                TripDetailsActivity.logError(TripDetailsActivity.this, (Throwable) obj);
            }
        }));
        compositeDisposable = this.disposables;
        tripDetailsPresenter = this.viewModel;
        // The route stream and the location-state stream both send errors to showMapError, so
        // either failure puts the error message in the map placeholder.
        compositeDisposable.add(tripDetailsPresenter.getLocationsSubject().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object obj) {
                TripDetailsActivity.showMapLocations(TripDetailsActivity.this, (LocationsList) obj);
            }
        }, new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object obj) {
                TripDetailsActivity.showMapError(TripDetailsActivity.this, (Throwable) obj);
            }
        }));
        compositeDisposable = this.disposables;
        tripDetailsPresenter = this.viewModel;
        compositeDisposable.add(tripDetailsPresenter.getLocationsStateSubject().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object obj) {
                TripDetailsActivity.applyLocationStatus(TripDetailsActivity.this, (LocationState) obj);
            }
        }, new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object obj) {
                TripDetailsActivity.showMapError(TripDetailsActivity.this, (Throwable) obj);
            }
        }));
        compositeDisposable = this.disposables;
        tripDetailsPresenter = this.viewModel;
        // The stats stream emits a PostTripCheckUp that reveals the safety section. Its errors are
        // only logged, so the section stays as it was.
        compositeDisposable.add(tripDetailsPresenter.getStatsSubject().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object obj) {
                TripDetailsActivity.showSafetySection(TripDetailsActivity.this, (PostTripCheckUp) obj);
            }
        }, SafetyErrorLogger.INSTANCE));
        compositeDisposable = this.disposables;
        tripDetailsPresenter = this.viewModel;
        // The timeline stream emits a list of TripStatItem for the statistics adapter. Its errors
        // go to CheckUpErrorLogger, which only logs them.
        compositeDisposable.add(tripDetailsPresenter.getTimelineSubject().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object obj) {
                TripDetailsActivity.updateTimeline(TripDetailsActivity.this, (List) obj);
            }
        }, CheckUpErrorLogger.INSTANCE));
        compositeDisposable = this.disposables;
        tripDetailsPresenter = this.viewModel;
        // Efficiency values arrive as a boxed Integer percentage and are unboxed before reaching
        // updateUserAverageEfficiency.
        compositeDisposable.add(tripDetailsPresenter.getEfficiencySubject().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object obj) {
                TripDetailsActivity.updateUserAverageEfficiency(TripDetailsActivity.this, ((Integer) obj).intValue());
            }
        }, EfficiencyErrorLogger.INSTANCE));
        TripDetailsPresenter tripDetailsPresenter2 = this.viewModel;
        // start() is called after all six subscriptions exist, so the streams already have
        // subscribers when the presenter begins work.
        tripDetailsPresenter2.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        TripDetailsPresenter tripDetailsPresenter = this.viewModel;
        // The presenter is stopped before its subscriptions are disposed.
        tripDetailsPresenter.stop();
        this.disposables.dispose();
        // A disposed container rejects new subscriptions, so the next onStart needs a fresh one.
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void onResume() {
        // The map view resumes before the activity's own onResume, and onPause pauses it only
        // after super.onPause.
        getMapView().onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getMapView().onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view is torn down after the activity's own onDestroy.
        getMapView().onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        getMapView().onLowMemory();
    }

    /**
     * Error handler for the trip stream; it logs the throwable at error level through Timber.
     */
    private final void logError(Throwable it) {
        timber.log.Timber.e(it);
    }

    /**
     * Fills the header and the three score rows from one TripDetail. Every distance is treated as
     * meters and shown in kilometers, and each row's bar is that distance as a percentage of the
     * total.
     */
    private final void bindTrip(TripDetail trip) {
        Resources resources = getResources();
        DateFormatter dateFormatter = new DateFormatter(resources);
        TextView textView = getDateView();
        textView.setText((CharSequence) dateFormatter.format(trip.getStartDate(), 1, 3));
        String durationFormatted = TimestampFormatter.format(trip.getDuration());
        DistanceFormatter distanteFormatter = new DistanceFormatter();
        float totalDistance = trip.getTotalDistance();
        DistanceUnit inputUnit = DistanceUnit.METERS;
        OutputDistanceUnit outputUnit = OutputDistanceUnit.KILOMETERS;
        Resources resources2 = getResources();
        String distanceFormatted = distanteFormatter.formatDistance(totalDistance, inputUnit, outputUnit, resources2);
        textView = getDistanceAndDurationView();
        // The distance and duration strings are passed to the trip_details_duration_distance
        // format in that order.
        textView.setText((CharSequence) getString(R.string.trip_details_duration_distance, new Object[]{distanceFormatted, durationFormatted}));
        SeekBar seekBar = getAverageEfficiencyView();
        // Disabled so the user cannot drag the average bar.
        seekBar.setEnabled(false);
        // The trip stores efficiency as a fraction. For example, 0.734 becomes 73.4 and rounds to
        // 73, and both the label and the ProgressBar use that whole number.
        int efficiencyPercentage = Math.round(trip.getAverageEfficiency() * 100);
        TextView textView2 = getEfficiencyPercentageView();
        textView2.setText((CharSequence) getString(R.string.trip_details_efficiency_value, new Object[]{Integer.valueOf(efficiencyPercentage)}));
        ProgressBar progressBar = getEfficiencyProgressView();
        progressBar.setProgress(efficiencyPercentage);
        textView = getFreeRideDistanceView();
        // The label shows the converted free-ride distance as plain text, and the bar below shows
        // its share of the whole trip.
        textView.setText((CharSequence) String.valueOf(distanteFormatter.convertDistance(trip.getFreeRideDistance(), inputUnit, outputUnit, true)));
        IndicatorProgressView indicatorProgressView = getFreeRideProgressView();
        // Share of the trip ridden freely: 2500 m of 10000 m gives 100 × 2500 / 10000 = 25.0. The
        // division is in float, so a zero total gives NaN or infinity instead of an exception.
        indicatorProgressView.setProgress((((float) 100) * trip.getFreeRideDistance()) / trip.getTotalDistance());
        textView2 = getGearDistanceView();
        textView2.setText((CharSequence) String.valueOf(distanteFormatter.convertDistance(trip.getAppropriateGearDistance(), inputUnit, outputUnit, true)));
        // Same percentage formula for the gear row. The result both sets the bar and chooses the
        // icon color.
        float gearRatio = (((float) 100) * trip.getAppropriateGearDistance()) / trip.getTotalDistance();
        indicatorProgressView = getGearProgressView();
        indicatorProgressView.setProgress(gearRatio);
        ImageView gearIcon = getGearIcon();
        Drawable background = gearIcon.getDrawable();
        // ScoreColor turns the percentage into a color, which then tints the icon's current
        // drawable.
        int colorForScore = ScoreColor.colorForScore(gearRatio, getBaseContext());
        ViewUtils.tint(background, colorForScore);
        textView = getSpeedPaceDistanceView();
        textView.setText((CharSequence) String.valueOf(distanteFormatter.convertDistance(trip.getConstantSpeedDistance(), inputUnit, outputUnit, true)));
        // Constant-speed share of the trip, computed like the gear row. It feeds both the pace bar
        // and the pace icon tint.
        float speedPaceRatio = (((float) 100) * trip.getConstantSpeedDistance()) / trip.getTotalDistance();
        indicatorProgressView = getSpeedPaceProgressView();
        indicatorProgressView.setProgress(speedPaceRatio);
        ImageView speedPaceIcon = getSpeedPaceIcon();
        background = speedPaceIcon.getDrawable();
        colorForScore = ScoreColor.colorForScore(speedPaceRatio, getBaseContext());
        ViewUtils.tint(background, colorForScore);
    }

    /**
     * Receives a whole percentage, unlike bindTrip, which scales a fraction. The bar's padding is
     * zeroed, it is disabled, and it is made visible only once a value arrives.
     */
    private final void updateUserAverageEfficiency(int efficiency) {
        getAverageEfficiencyView().setPadding(0, 0, 0, 0);
        SeekBar seekBar = getAverageEfficiencyView();
        seekBar.setEnabled(false);
        seekBar = getAverageEfficiencyView();
        seekBar.setVisibility(View.VISIBLE);
        seekBar = getAverageEfficiencyView();
        seekBar.setProgress(efficiency);
        TextView textView = getUserAverageEfficiencyPercentageView();
        // Uses the same format resource as the trip's own efficiency label, so both read as whole
        // percentages.
        textView.setText((CharSequence) getString(R.string.trip_details_efficiency_value, new Object[]{Integer.valueOf(efficiency)}));
    }

    /**
     * Replaces the adapter's items in place. Clearing first keeps an earlier emission from piling
     * up, and notifyDataSetChanged redraws the whole list because no item-level changes are
     * computed.
     */
    private final void updateTimeline(List<? extends TripStatItem> timelineItems) {
        this.timelineAdapter.getItems().clear();
        this.timelineAdapter.getItems().addAll(timelineItems);
        this.timelineAdapter.notifyDataSetChanged();
    }

    /**
     * Shared by the locations and location-state streams. It sets the error text and logs at
     * warning level rather than error.
     */
    private final void showMapError(Throwable error) {
        getMapViewPlaceHolder().updateMessage(R.string.placeholder_trip_location_map_error, false);
        timber.log.Timber.w(error);
    }

    /**
     * Requires at least one location, since the start point is read from index 0 of the polyline.
     * A one-point trip gets only a start marker; with two or more points, the last location also
     * becomes the end marker.
     */
    private final void showMapLocations(LocationsList locationsList) {
        MapViewPlaceHolder mapViewPlaceHolder = getMapViewPlaceHolder();
        // The placeholder is hidden before drawing begins, so the map is uncovered even while the
        // asynchronous draw is still pending.
        mapViewPlaceHolder.setVisibility(View.GONE);
        PolylineOptions polylineOptions = buildRoutePolyline(locationsList);
        LatLngBounds bounds = computeBounds(polylineOptions);
        LatLng startLocation = (LatLng) polylineOptions.getPoints().get(0);
        MarkerOptions startMarker = createStartMarker(startLocation, R.string.first_location, R.drawable.ic_map_start);
        MarkerOptions endMarker = null;
        if (locationsList.size() > 1) {
            int lastLocationIndex = locationsList.size() - 1;
            // The end point is read from the list at its last index; for example, 120 locations
            // give index 119.
            LatLng endLocation = new LatLng(locationsList.getLatitude(lastLocationIndex), locationsList.getLongitude(lastLocationIndex));
            MarkerOptions markerOptions = new MarkerOptions();
            endMarker = markerOptions.position(endLocation).title(getResources().getString(R.string.last_location)).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_end));
        }
        drawRouteOnMap(polylineOptions, startMarker, endMarker, bounds);
    }

    /**
     * The view's width and half its height are read now, before the callbacks run later. With a
     * 1080×1600 map, the route is fitted into a centered 1080×800 box with zero padding.
     */
    private final void drawRouteOnMap(final PolylineOptions polyline, final MarkerOptions startMarker, final MarkerOptions endMarker, final LatLngBounds bounds) {
        MapViewClickInterceptor mapViewClickInterceptor = getMapView();
        final int width = mapViewClickInterceptor.getWidth();
        mapViewClickInterceptor = getMapView();
        final int height = mapViewClickInterceptor.getHeight() / 2;
        getMapView().getMapAsync(new OnMapReadyCallback() {
            @Override
            public final void onMapReady(final GoogleMap map) {
                // Clearing first means a repeated locations emission redraws the route instead of
                // stacking a second copy with extra markers.
                map.clear();
                map.setMapStyle(MapStyleOptions.loadRawResourceStyle(TripDetailsActivity.this, R.raw.map_style));
                map.addPolyline(polyline);
                map.addMarker(startMarker);
                // The end marker is null for single-point trips and is then skipped.
                if (endMarker != null) {
                    map.addMarker(endMarker);
                }
                // The camera moves only after the map reports it has loaded, using the bounds and
                // the sizes captured above.
                map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public final void onMapLoaded() {
                        CameraUpdate boundsUpdate = CameraUpdateFactory.newLatLngBounds(bounds, width, height, 0);
                        map.moveCamera(boundsUpdate);
                    }
                });
            }
        });
    }

    /**
     * Adds one LatLng per location in list order, so the line follows the recorded sequence. The
     * width of 4 is in screen pixels, and the color comes from the turquoise resource.
     */
    private final PolylineOptions buildRoutePolyline(LocationsList locationsList) {
        PolylineOptions tripRoutePolylineOptions = new PolylineOptions();
        int size = locationsList.size();
        for (int i = 0; i < size; i++) {
            tripRoutePolylineOptions.add(new LatLng(locationsList.getLatitude(i), locationsList.getLongitude(i)));
        }
        tripRoutePolylineOptions.width(4.0f);
        tripRoutePolylineOptions.color(ContextCompat.getColor(getApplicationContext(), R.color.turquoise));
        return tripRoutePolylineOptions;
    }

    /**
     * Grows a LatLngBounds to include every route point, giving the smallest box the camera must
     * show.
     */
    private final LatLngBounds computeBounds(PolylineOptions polylineOptions) {
        LatLngBounds.Builder boundBuilder = LatLngBounds.builder();
        for (LatLng point : polylineOptions.getPoints()) {
            boundBuilder.include(point);
        }
        LatLngBounds bounds = boundBuilder.build();
        return bounds;
    }

    /**
     * Builds a marker from a position, a string resource for its title and a drawable resource for
     * its icon; only the start marker is built through it.
     */
    private final MarkerOptions createStartMarker(LatLng position, int titleRes, int iconRes) {
        MarkerOptions markerOptions = new MarkerOptions().position(position).title(getResources().getString(titleRes)).icon(BitmapDescriptorFactory.fromResource(iconRes));
        return markerOptions;
    }

    /**
     * Makes the safety title and the check-up list visible, then passes each emitted check-up to
     * the check-up adapter.
     */
    private final void showSafetySection(PostTripCheckUp checkUp) {
        View view = getSafetySectionTitle();
        view.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = getCheckUpListView();
        recyclerView.setVisibility(View.VISIBLE);
        this.checkUpAdapter.setStats(checkUp);
    }

    /**
     * Maps a location state to a placeholder message. LOCATIONS_LOADING restores the hint from
     * onCreate, and any other state not listed leaves the placeholder untouched.
     */
    private final void applyLocationStatus(LocationState status) {
        switch (status) {
            case LOCATIONS_LOADING:
                getMapViewPlaceHolder().updateMessage(R.string.placeholder_trip_location_map_hint, false);
                return;
            case LOCATIONS_DISABLED:
                getMapViewPlaceHolder().updateMessage(R.string.placeholder_map_location_tracking_disable_for_trip, false);
                return;
            case LOCATIONS_UNAVAILABLE:
                getMapViewPlaceHolder().updateMessage(R.string.placeholder_trip_location_map_error, false);
                return;
            default:
                return;
        }
    }

    /**
     * Each getter below pairs its Lazy with the entry at the same index in $$delegatedProperties.
     * The value comes from the Lazy alone: the first call runs findViewById and later calls return
     * the same view.
     */
    private final View getSafetySectionTitle() {
        Lazy delegate = this.safetySectionTitle$delegate;
        KProperty property = $$delegatedProperties[0];
        return (View) delegate.getValue();
    }

    private final RecyclerView getCheckUpListView() {
        Lazy delegate = this.checkUpListView$delegate;
        KProperty property = $$delegatedProperties[1];
        return (RecyclerView) delegate.getValue();
    }

    private final TextView getDateView() {
        Lazy delegate = this.dateView$delegate;
        KProperty property = $$delegatedProperties[2];
        return (TextView) delegate.getValue();
    }

    private final TextView getDistanceAndDurationView() {
        Lazy delegate = this.distanceAndDurationView$delegate;
        KProperty property = $$delegatedProperties[3];
        return (TextView) delegate.getValue();
    }

    private final TextView getEfficiencyPercentageView() {
        Lazy delegate = this.efficiencyPercentageView$delegate;
        KProperty property = $$delegatedProperties[4];
        return (TextView) delegate.getValue();
    }

    private final ProgressBar getEfficiencyProgressView() {
        Lazy delegate = this.efficiencyProgressView$delegate;
        KProperty property = $$delegatedProperties[5];
        return (ProgressBar) delegate.getValue();
    }

    private final TextView getUserAverageEfficiencyPercentageView() {
        Lazy delegate = this.userAverageEfficiencyPercentageView$delegate;
        KProperty property = $$delegatedProperties[6];
        return (TextView) delegate.getValue();
    }

    private final SeekBar getAverageEfficiencyView() {
        Lazy delegate = this.averageEfficiencyView$delegate;
        KProperty property = $$delegatedProperties[7];
        return (SeekBar) delegate.getValue();
    }

    private final TextView getFreeRideDistanceView() {
        Lazy delegate = this.freeRideDistanceView$delegate;
        KProperty property = $$delegatedProperties[8];
        return (TextView) delegate.getValue();
    }

    private final IndicatorProgressView getFreeRideProgressView() {
        Lazy delegate = this.freeRideProgressView$delegate;
        KProperty property = $$delegatedProperties[9];
        return (IndicatorProgressView) delegate.getValue();
    }

    private final TextView getGearDistanceView() {
        Lazy delegate = this.gearDistanceView$delegate;
        KProperty property = $$delegatedProperties[10];
        return (TextView) delegate.getValue();
    }

    private final IndicatorProgressView getGearProgressView() {
        Lazy delegate = this.gearProgressView$delegate;
        KProperty property = $$delegatedProperties[11];
        return (IndicatorProgressView) delegate.getValue();
    }

    private final ImageView getGearIcon() {
        Lazy delegate = this.gearIcon$delegate;
        KProperty property = $$delegatedProperties[12];
        return (ImageView) delegate.getValue();
    }

    private final TextView getSpeedPaceDistanceView() {
        Lazy delegate = this.speedPaceDistanceView$delegate;
        KProperty property = $$delegatedProperties[13];
        return (TextView) delegate.getValue();
    }

    private final IndicatorProgressView getSpeedPaceProgressView() {
        Lazy delegate = this.speedPaceProgressView$delegate;
        KProperty property = $$delegatedProperties[14];
        return (IndicatorProgressView) delegate.getValue();
    }

    private final ImageView getSpeedPaceIcon() {
        Lazy delegate = this.speedPaceIcon$delegate;
        KProperty property = $$delegatedProperties[15];
        return (ImageView) delegate.getValue();
    }

    private final RecyclerView getRecyclerView() {
        Lazy delegate = this.recyclerView$delegate;
        KProperty property = $$delegatedProperties[16];
        return (RecyclerView) delegate.getValue();
    }

    private final MapViewPlaceHolder getMapViewPlaceHolder() {
        Lazy delegate = this.mapViewPlaceHolder$delegate;
        KProperty property = $$delegatedProperties[17];
        return (MapViewPlaceHolder) delegate.getValue();
    }

    /**
     * onCreate and every forwarded lifecycle method read the map view, so its lookup also depends
     * on setContentView having run.
     */
    private final MapViewClickInterceptor getMapView() {
        Lazy delegate = this.mapView$delegate;
        KProperty property = $$delegatedProperties[18];
        return (MapViewClickInterceptor) delegate.getValue();
    }

    /**
     * Builds the launch intent for this screen; its extra keys must stay equal to those that
     * onCreate reads.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * For example, newIntent(ctx, 42, false) gives an intent whose id extra is 42 and whose
         * is_synced extra is false.
         */
        public final Intent newIntent(Context context, long tripId, boolean isSynchronized) {
            Intent intent = new Intent(context, TripDetailsActivity.class);
            intent.putExtra("id", tripId);
            intent.putExtra("is_synced", isSynchronized);
            return intent;
        }
    }
}
