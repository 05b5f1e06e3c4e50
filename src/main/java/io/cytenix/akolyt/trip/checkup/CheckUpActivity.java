/*
 * Shows the pre-trip check-up screen: a presenter built from the recommendation source emits
 * check-up data and screen states, which the activity subscribes to on the io scheduler and
 * renders on the main thread. Recommendations go into a paged adapter with tabs, while each state
 * picks which one of the placeholder, recommendation or error view groups is visible and sets the
 * toolbar title. The Next button walks the pages, and on the page whose index equals the
 * recommendation count it gives way to the live-coach and navigation-app buttons. Loading starts
 * at the end of onCreate, can be retried from the error view, is cancelled in onStop and started
 * again in onRestart only while unfinished; onDestroy drops both subscriptions.
 */
package io.cytenix.akolyt.trip.checkup;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.LazyKt;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observable;
import io.cytenix.akolyt.Dependencies;
import io.cytenix.akolyt.car.MapIntents;
import io.cytenix.core.checkup.pre.PreTripCheckUp;
import io.cytenix.core.recommendation.RecommendationSource;

/**
 * Views are bound lazily on the first getter call, while the presenter, adapter and disposables
 * are created with the activity and kept for its whole life.
 */
public final class CheckUpActivity extends AppCompatActivity {
    // Property references of the lazily bound views, indexed by the getters below.
    static final kotlin.reflect.KProperty[] viewProperties = {(kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CheckUpActivity.class), "pager", "getPager()Landroidx/viewpager/widget/ViewPager;")), (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CheckUpActivity.class), "tabs", "getTabs()Lcom/google/android/material/tabs/TabLayout;")), (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CheckUpActivity.class), "nextButton", "getNextButton()Landroid/widget/Button;")), (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CheckUpActivity.class), "liveCoachButton", "getLiveCoachButton()Landroid/widget/Button;")), (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CheckUpActivity.class), "navigationAppButton", "getNavigationAppButton()Landroid/widget/Button;")), (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CheckUpActivity.class), "errorTitle", "getErrorTitle()Landroid/widget/TextView;")), (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CheckUpActivity.class), "errorMessage", "getErrorMessage()Landroid/widget/TextView;")), (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CheckUpActivity.class), "errorImage", "getErrorImage()Landroid/widget/ImageView;")), (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CheckUpActivity.class), "retryButton", "getRetryButton()Landroid/widget/Button;")), (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CheckUpActivity.class), "recommendationGroup", "getRecommendationGroup()Landroidx/constraintlayout/widget/Group;")), (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CheckUpActivity.class), "errorGroup", "getErrorGroup()Landroidx/constraintlayout/widget/Group;")), (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CheckUpActivity.class), "placeholderGroup", "getPlaceholderGroup()Landroidx/constraintlayout/widget/Group;"))};
    /**
     * Each view Lazy runs findViewById once, on its first read, and keeps that result even when it
     * is null, so no getter may run before setContentView in onCreate or it would hold null for
     * the activity's lifetime.
     */
    private final kotlin.Lazy pagerLazy = LazyKt.lazy((kotlin.jvm.functions.Function0) () -> findViewById(io.cytenix.akolyt.R.id.pager));
    private final kotlin.Lazy tabsLazy = LazyKt.lazy((kotlin.jvm.functions.Function0) () -> findViewById(io.cytenix.akolyt.R.id.tabs));
    private final kotlin.Lazy nextButtonLazy = LazyKt.lazy((kotlin.jvm.functions.Function0) () -> findViewById(io.cytenix.akolyt.R.id.next_recommendation));
    private final kotlin.Lazy liveCoachButtonLazy = LazyKt.lazy((kotlin.jvm.functions.Function0) () -> findViewById(io.cytenix.akolyt.R.id.open_live_coach));
    private final kotlin.Lazy navigationAppButtonLazy = LazyKt.lazy((kotlin.jvm.functions.Function0) () -> findViewById(io.cytenix.akolyt.R.id.open_navigation_app));
    private final kotlin.Lazy errorTitleLazy = LazyKt.lazy((kotlin.jvm.functions.Function0) () -> findViewById(io.cytenix.akolyt.R.id.error_title));
    private final kotlin.Lazy errorMessageLazy = LazyKt.lazy((kotlin.jvm.functions.Function0) () -> findViewById(io.cytenix.akolyt.R.id.error_message));
    private final kotlin.Lazy errorImageLazy = LazyKt.lazy((kotlin.jvm.functions.Function0) () -> findViewById(io.cytenix.akolyt.R.id.error_image));
    private final kotlin.Lazy retryButtonLazy = LazyKt.lazy((kotlin.jvm.functions.Function0) () -> findViewById(io.cytenix.akolyt.R.id.retry_button));
    private final kotlin.Lazy recommendationGroupLazy = LazyKt.lazy((kotlin.jvm.functions.Function0) () -> findViewById(io.cytenix.akolyt.R.id.recommendation_group));
    private final kotlin.Lazy errorGroupLazy = LazyKt.lazy((kotlin.jvm.functions.Function0) () -> findViewById(io.cytenix.akolyt.R.id.error_group));
    private final kotlin.Lazy placeholderGroupLazy = LazyKt.lazy((kotlin.jvm.functions.Function0) () -> findViewById(io.cytenix.akolyt.R.id.placeholder_group));
    /**
     * Built in the constructor; it emits recommendations and states and is driven by start, from
     * onCreate, retry and onRestart, and by cancelLoading from onStop.
     */
    private final CheckUpContract.CheckUpPresenter presenter;

    /**
     * Pages the recommendations; its recommendation count also decides which buttons
     * updateButtonVisibility shows.
     */
    private final CheckUpPagerAdapter adapter;
    /**
     * Holds both stream subscriptions made in onCreate so onDestroy can end them together.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Like every getter below, returns the view from its Lazy; the viewProperties entry it reads
     * has the same property name.
     */
    private final ImageView getErrorImage() {
        kotlin.Lazy lazy = this.errorImageLazy;
        kotlin.reflect.KProperty kProperty = viewProperties[7];
        return (ImageView) lazy.getValue();
    }

    private final TextView getErrorMessage() {
        kotlin.Lazy lazy = this.errorMessageLazy;
        kotlin.reflect.KProperty kProperty = viewProperties[6];
        return (TextView) lazy.getValue();
    }

    private final TextView getErrorTitle() {
        kotlin.Lazy lazy = this.errorTitleLazy;
        kotlin.reflect.KProperty kProperty = viewProperties[5];
        return (TextView) lazy.getValue();
    }

    private final Group getErrorGroup() {
        kotlin.Lazy lazy = this.errorGroupLazy;
        kotlin.reflect.KProperty kProperty = viewProperties[10];
        return (Group) lazy.getValue();
    }

    private final Button getRetryButton() {
        kotlin.Lazy lazy = this.retryButtonLazy;
        kotlin.reflect.KProperty kProperty = viewProperties[8];
        return (Button) lazy.getValue();
    }

    private final Group getPlaceholderGroup() {
        kotlin.Lazy lazy = this.placeholderGroupLazy;
        kotlin.reflect.KProperty kProperty = viewProperties[11];
        return (Group) lazy.getValue();
    }

    private final Group getRecommendationGroup() {
        kotlin.Lazy lazy = this.recommendationGroupLazy;
        kotlin.reflect.KProperty kProperty = viewProperties[9];
        return (Group) lazy.getValue();
    }

    private final Button getLiveCoachButton() {
        kotlin.Lazy lazy = this.liveCoachButtonLazy;
        kotlin.reflect.KProperty kProperty = viewProperties[3];
        return (Button) lazy.getValue();
    }

    private final Button getNextButton() {
        kotlin.Lazy lazy = this.nextButtonLazy;
        kotlin.reflect.KProperty kProperty = viewProperties[2];
        return (Button) lazy.getValue();
    }

    private final TabLayout getTabs() {
        kotlin.Lazy lazy = this.tabsLazy;
        kotlin.reflect.KProperty kProperty = viewProperties[1];
        return (TabLayout) lazy.getValue();
    }

    private final ViewPager getPager() {
        kotlin.Lazy lazy = this.pagerLazy;
        kotlin.reflect.KProperty kProperty = viewProperties[0];
        return (ViewPager) lazy.getValue();
    }

    private final Button getNavigationAppButton() {
        kotlin.Lazy lazy = this.navigationAppButtonLazy;
        kotlin.reflect.KProperty kProperty = viewProperties[4];
        return (Button) lazy.getValue();
    }

    /**
     * Runs at construction, before onCreate, so the presenter and adapter exist before any view; a
     * null recommendation source fails at once in checkExpressionValueIsNotNull, with an exception
     * naming that expression.
     */
    public CheckUpActivity() {
        RecommendationSource recommendationDataSource = Dependencies.INSTANCE.getRecommendationDataSource();
        Intrinsics.checkExpressionValueIsNotNull((Object) recommendationDataSource, "Dependencies.INSTANCE.recommendationDataSource");
        this.presenter = new CheckUpPresenter(new CheckUpService(recommendationDataSource));
        this.adapter = new CheckUpPagerAdapter();
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any view getter, since the lazies keep whatever findViewById returns on
        // first use.
        setContentView(io.cytenix.akolyt.R.layout.activity_check_up);
        // The toolbar becomes the action bar, so getSupportActionBar below is expected to be
        // non-null; a null one makes Intrinsics.throwNpe throw a NullPointerException.
        setSupportActionBar((Toolbar) findViewById(io.cytenix.akolyt.R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar == null) {
            Intrinsics.throwNpe();
        }
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 == null) {
            Intrinsics.throwNpe();
        }
        // Shows the up affordance as a close icon.
        supportActionBar2.setHomeAsUpIndicator(io.cytenix.akolyt.R.drawable.ic_close);
        setupPager();
        // The live-coach button only closes this screen.
        getLiveCoachButton().setOnClickListener(view -> finish());
        // Opens a chooser of map apps built from the resources, then finishes so going back does
        // not return here.
        getNavigationAppButton().setOnClickListener(view -> {
            startActivity(MapIntents.genericMapChooser(getResources()));
            finish();
        });
        // Retry runs the presenter's load again; the state stream then drives the groups from
        // whatever state it emits.
        getRetryButton().setOnClickListener(view -> this.presenter.start());
        io.reactivex.disposables.CompositeDisposable compositeDisposable = this.disposables;
        // Work is subscribed on the io scheduler and results are observed on the main thread,
        // which the view updates in both consumers need.
        Observable<PreTripCheckUp> recommendations = this.presenter.observeRecommendation().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        // Each emitted check-up replaces the adapter's recommendations.
        io.reactivex.functions.Consumer<PreTripCheckUp> consumer = checkUp -> this.adapter.setRecommendations(checkUp);
        // The Timber logging function is wrapped as an RxJava Consumer so errors on this stream
        // are logged rather than reaching RxJava's default error handling.
        kotlin.jvm.functions.Function1 errorLogger = (kotlin.jvm.functions.Function1) RecommendationErrorLogger.INSTANCE;
        Object obj = errorLogger;
        if (errorLogger != null) {
            obj = new FunctionConsumer(errorLogger);
        }
        // Kept in the composite so onDestroy disposes it.
        compositeDisposable.add(recommendations.subscribe(consumer, (io.reactivex.functions.Consumer) obj));
        io.reactivex.disposables.CompositeDisposable compositeDisposable2 = this.disposables;
        // Same threading as the recommendation stream.
        Observable<CheckUpContract.CheckUpState> states = this.presenter.observeState().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        // Shows the group that matches the current state and updates the toolbar title.
        io.reactivex.functions.Consumer<CheckUpContract.CheckUpState> consumer2 = state -> {
            // A null state is ignored. Every case hides the other groups before showing its own,
            // so only one group is visible.
            if (state != null) {
                switch (state) {
                    case LOADING:
                        getRecommendationGroup().setVisibility(View.GONE);
                        getErrorGroup().setVisibility(View.GONE);
                        getPlaceholderGroup().setVisibility(View.VISIBLE);
                        getSupportActionBar().setTitle(getString(io.cytenix.akolyt.R.string.check_up_toolbar_in_progress));
                        break;
                    case RECOMMENDATION_FETCHED:
                        getPlaceholderGroup().setVisibility(View.GONE);
                        getErrorGroup().setVisibility(View.GONE);
                        getRecommendationGroup().setVisibility(View.VISIBLE);
                        // Resets the buttons for page 0: with 3 recommendations, 0 differs from 3
                        // and Next shows; with 0 recommendations, 0 equals 0 and the live-coach
                        // and navigation buttons show at once.
                        updateButtonVisibility(0);
                        getSupportActionBar().setTitle(getString(io.cytenix.akolyt.R.string.check_up_toolbar_check_up));
                        break;
                    // Both error states use the error group and the error toolbar title; only the
                    // text and image differ, server-error resources here and generic ones under
                    // ERROR.
                    case NO_RECOMMENDATION_FOUND:
                        getPlaceholderGroup().setVisibility(View.GONE);
                        getRecommendationGroup().setVisibility(View.GONE);
                        getErrorGroup().setVisibility(View.VISIBLE);
                        getSupportActionBar().setTitle(getString(io.cytenix.akolyt.R.string.check_up_toolbar_error));
                        getErrorTitle().setText(getString(io.cytenix.akolyt.R.string.check_up_activity_server_error_title));
                        getErrorMessage().setText(getString(io.cytenix.akolyt.R.string.check_up_activity_server_error_message));
                        getErrorImage().setImageResource(io.cytenix.akolyt.R.drawable.check_up_server_error);
                        break;
                    case ERROR:
                        getPlaceholderGroup().setVisibility(View.GONE);
                        getRecommendationGroup().setVisibility(View.GONE);
                        getErrorGroup().setVisibility(View.VISIBLE);
                        getSupportActionBar().setTitle(getString(io.cytenix.akolyt.R.string.check_up_toolbar_error));
                        getErrorTitle().setText(getString(io.cytenix.akolyt.R.string.check_up_activity_generic_error_title));
                        getErrorMessage().setText(getString(io.cytenix.akolyt.R.string.check_up_activity_generic_error_message));
                        getErrorImage().setImageResource(io.cytenix.akolyt.R.drawable.check_up_generic_error);
                        break;
                    default:
                        break;
                }
            }
        };
        // Errors from the state stream are logged the same way.
        kotlin.jvm.functions.Function1 errorLogger2 = (kotlin.jvm.functions.Function1) StateErrorLogger.INSTANCE;
        Object obj2 = errorLogger2;
        if (errorLogger2 != null) {
            obj2 = new FunctionConsumer(errorLogger2);
        }
        compositeDisposable2.add(states.subscribe(consumer2, (io.reactivex.functions.Consumer) obj2));
        // Called last, once both consumers are attached.
        this.presenter.start();
    }

    /**
     * Configures the pager, binds the tabs to it and wires page changes and the Next button to the
     * button logic.
     */
    private final void setupPager() {
        ViewPager pager = getPager();
        Intrinsics.checkExpressionValueIsNotNull((Object) pager, "pager");
        // With padding clipping and child clipping off, neighbouring pages can draw into the
        // pager's padding beside the current one.
        pager.setClipToPadding(false);
        ViewPager pager2 = getPager();
        Intrinsics.checkExpressionValueIsNotNull((Object) pager2, "pager");
        pager2.setClipChildren(false);
        ViewPager pager3 = getPager();
        Intrinsics.checkExpressionValueIsNotNull((Object) pager3, "pager");
        // 2 is View.OVER_SCROLL_NEVER, which turns off the over-scroll effect at both ends.
        pager3.setOverScrollMode(2);
        ViewPager pager4 = getPager();
        Intrinsics.checkExpressionValueIsNotNull((Object) pager4, "pager");
        // Keeps up to 3 pages on each side of the current one alive instead of recreating them.
        pager4.setOffscreenPageLimit(3);
        ViewPager pager5 = getPager();
        Intrinsics.checkExpressionValueIsNotNull((Object) pager5, "pager");
        pager5.setPageMargin(getResources().getDimensionPixelSize(io.cytenix.akolyt.R.dimen.margin_pager));
        // Binds the tabs to the pager so tab taps and page swipes stay in step.
        getTabs().setupWithViewPager(getPager());
        ViewPager pager6 = getPager();
        Intrinsics.checkExpressionValueIsNotNull((Object) pager6, "pager");
        pager6.setAdapter(this.adapter);
        getPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change, by swipe, tab or Next, decides again which buttons show.
                CheckUpActivity.this.updateButtonVisibility(position);
            }
        });
        // Moves one page on; ViewPager clamps a target past the last page.
        getNextButton().setOnClickListener(view -> getPager().setCurrentItem(getPager().getCurrentItem() + 1));
    }

    /**
     * Shows the live-coach and navigation buttons only when position equals the adapter's
     * recommendation count, and Next otherwise; with 3 recommendations, positions 0 to 2 show Next
     * and position 3 shows the two exit buttons.
     */
    private final void updateButtonVisibility(int position) {
        if (position == this.adapter.getRecommendationCount()) {
            Button nextButton = getNextButton();
            Intrinsics.checkExpressionValueIsNotNull((Object) nextButton, "nextButton");
            nextButton.setVisibility(View.GONE);
            Button liveCoachButton = getLiveCoachButton();
            Intrinsics.checkExpressionValueIsNotNull((Object) liveCoachButton, "liveCoachButton");
            liveCoachButton.setVisibility(View.VISIBLE);
            Button navigationAppButton = getNavigationAppButton();
            Intrinsics.checkExpressionValueIsNotNull((Object) navigationAppButton, "navigationAppButton");
            navigationAppButton.setVisibility(View.VISIBLE);
            // Returning here skips the branch that brings Next back.
            return;
        }
        Button liveCoachButton2 = getLiveCoachButton();
        Intrinsics.checkExpressionValueIsNotNull((Object) liveCoachButton2, "liveCoachButton");
        liveCoachButton2.setVisibility(View.GONE);
        Button navigationAppButton2 = getNavigationAppButton();
        Intrinsics.checkExpressionValueIsNotNull((Object) navigationAppButton2, "navigationAppButton");
        navigationAppButton2.setVisibility(View.GONE);
        Button nextButton2 = getNextButton();
        Intrinsics.checkExpressionValueIsNotNull((Object) nextButton2, "nextButton");
        nextButton2.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only a load cut off by onStop is started again; a result already shown stays.
        if (getPlaceholderGroup().getVisibility() == View.VISIBLE) {
            this.presenter.start();
        }
    }

    @Override
    protected void onStop() {
        // Stops the presenter's loading when the activity leaves the screen; onRestart starts a
        // load it cut off again.
        this.presenter.cancelLoading();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Ends both subscriptions, so no later emission reaches the consumers, which touch views,
        // after destruction.
        this.disposables.dispose();
        super.onDestroy();
    }
}
