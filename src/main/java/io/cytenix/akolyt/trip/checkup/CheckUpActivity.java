package io.cytenix.akolyt.trip.checkup;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager.widget.ViewPager;

import b.e.b.j;
import b.e.b.n;
import b.e.b.p;
import b.e_2;

import com.google.android.material.tabs.TabLayout;

import io.d.l;
import io.cytenix.akolyt.Dependencies;
import io.cytenix.akolyt.car.MapIntents;
import io.cytenix.core.checkup.pre.PreTripCheckUp;
import io.cytenix.core.recommendation.RecommendationSource;

/**
 * Lazily bound views plus a presenter whose state and recommendation streams are rendered into one
 * of three view groups (recommendations, error or placeholder).
 */
public final class CheckUpActivity extends AppCompatActivity {
    // Property references of the lazily bound views, indexed by the getters below.
    static final b.g.e[] viewProperties = {(b.g.e) p.a(new n(p.a(CheckUpActivity.class), "pager", "getPager()Landroidx/viewpager/widget/ViewPager;")), (b.g.e) p.a(new n(p.a(CheckUpActivity.class), "tabs", "getTabs()Lcom/google/android/material/tabs/TabLayout;")), (b.g.e) p.a(new n(p.a(CheckUpActivity.class), "nextButton", "getNextButton()Landroid/widget/Button;")), (b.g.e) p.a(new n(p.a(CheckUpActivity.class), "liveCoachButton", "getLiveCoachButton()Landroid/widget/Button;")), (b.g.e) p.a(new n(p.a(CheckUpActivity.class), "navigationAppButton", "getNavigationAppButton()Landroid/widget/Button;")), (b.g.e) p.a(new n(p.a(CheckUpActivity.class), "errorTitle", "getErrorTitle()Landroid/widget/TextView;")), (b.g.e) p.a(new n(p.a(CheckUpActivity.class), "errorMessage", "getErrorMessage()Landroid/widget/TextView;")), (b.g.e) p.a(new n(p.a(CheckUpActivity.class), "errorImage", "getErrorImage()Landroid/widget/ImageView;")), (b.g.e) p.a(new n(p.a(CheckUpActivity.class), "retryButton", "getRetryButton()Landroid/widget/Button;")), (b.g.e) p.a(new n(p.a(CheckUpActivity.class), "recommendationGroup", "getRecommendationGroup()Landroidx/constraintlayout/widget/Group;")), (b.g.e) p.a(new n(p.a(CheckUpActivity.class), "errorGroup", "getErrorGroup()Landroidx/constraintlayout/widget/Group;")), (b.g.e) p.a(new n(p.a(CheckUpActivity.class), "placeholderGroup", "getPlaceholderGroup()Landroidx/constraintlayout/widget/Group;"))};
    /**
     * These lambdas call findViewById, which returns null before setContentView, so no getter may
     * run before onCreate sets the layout.
     */
    private final b.d_2 pagerLazy = e_2.a((b.e.a.a_2) () -> findViewById(io.cytenix.akolyt.R.id.pager));
    private final b.d_2 tabsLazy = e_2.a((b.e.a.a_2) () -> findViewById(io.cytenix.akolyt.R.id.tabs));
    private final b.d_2 nextButtonLazy = e_2.a((b.e.a.a_2) () -> findViewById(io.cytenix.akolyt.R.id.next_recommendation));
    private final b.d_2 liveCoachButtonLazy = e_2.a((b.e.a.a_2) () -> findViewById(io.cytenix.akolyt.R.id.open_live_coach));
    private final b.d_2 navigationAppButtonLazy = e_2.a((b.e.a.a_2) () -> findViewById(io.cytenix.akolyt.R.id.open_navigation_app));
    private final b.d_2 errorTitleLazy = e_2.a((b.e.a.a_2) () -> findViewById(io.cytenix.akolyt.R.id.error_title));
    private final b.d_2 errorMessageLazy = e_2.a((b.e.a.a_2) () -> findViewById(io.cytenix.akolyt.R.id.error_message));
    private final b.d_2 errorImageLazy = e_2.a((b.e.a.a_2) () -> findViewById(io.cytenix.akolyt.R.id.error_image));
    private final b.d_2 retryButtonLazy = e_2.a((b.e.a.a_2) () -> findViewById(io.cytenix.akolyt.R.id.retry_button));
    private final b.d_2 recommendationGroupLazy = e_2.a((b.e.a.a_2) () -> findViewById(io.cytenix.akolyt.R.id.recommendation_group));
    private final b.d_2 errorGroupLazy = e_2.a((b.e.a.a_2) () -> findViewById(io.cytenix.akolyt.R.id.error_group));
    private final b.d_2 placeholderGroupLazy = e_2.a((b.e.a.a_2) () -> findViewById(io.cytenix.akolyt.R.id.placeholder_group));
    private final CheckUpContract.CheckUpPresenter presenter;

    private final CheckUpPagerAdapter adapter;
    private final io.d.b.a_2 disposables;

    private final ImageView getErrorImage() {
        b.d_2 lazy = this.errorImageLazy;
        b.g.e kProperty = viewProperties[7];
        return (ImageView) lazy.a();
    }

    private final TextView getErrorMessage() {
        b.d_2 lazy = this.errorMessageLazy;
        b.g.e kProperty = viewProperties[6];
        return (TextView) lazy.a();
    }

    private final TextView getErrorTitle() {
        b.d_2 lazy = this.errorTitleLazy;
        b.g.e kProperty = viewProperties[5];
        return (TextView) lazy.a();
    }

    private final Group getErrorGroup() {
        b.d_2 lazy = this.errorGroupLazy;
        b.g.e kProperty = viewProperties[10];
        return (Group) lazy.a();
    }

    private final Button getRetryButton() {
        b.d_2 lazy = this.retryButtonLazy;
        b.g.e kProperty = viewProperties[8];
        return (Button) lazy.a();
    }

    private final Group getPlaceholderGroup() {
        b.d_2 lazy = this.placeholderGroupLazy;
        b.g.e kProperty = viewProperties[11];
        return (Group) lazy.a();
    }

    private final Group getRecommendationGroup() {
        b.d_2 lazy = this.recommendationGroupLazy;
        b.g.e kProperty = viewProperties[9];
        return (Group) lazy.a();
    }

    private final Button getLiveCoachButton() {
        b.d_2 lazy = this.liveCoachButtonLazy;
        b.g.e kProperty = viewProperties[3];
        return (Button) lazy.a();
    }

    private final Button getNextButton() {
        b.d_2 lazy = this.nextButtonLazy;
        b.g.e kProperty = viewProperties[2];
        return (Button) lazy.a();
    }

    private final TabLayout getTabs() {
        b.d_2 lazy = this.tabsLazy;
        b.g.e kProperty = viewProperties[1];
        return (TabLayout) lazy.a();
    }

    private final ViewPager getPager() {
        b.d_2 lazy = this.pagerLazy;
        b.g.e kProperty = viewProperties[0];
        return (ViewPager) lazy.a();
    }

    private final Button getNavigationAppButton() {
        b.d_2 lazy = this.navigationAppButtonLazy;
        b.g.e kProperty = viewProperties[4];
        return (Button) lazy.a();
    }

    /**
     * Dependencies are resolved at construction, before onCreate; the presenter and adapter belong
     * to this activity instance.
     */
    public CheckUpActivity() {
        RecommendationSource recommendationDataSource = Dependencies.INSTANCE.getRecommendationDataSource();
        j.a((Object) recommendationDataSource, "Dependencies.INSTANCE.recommendationDataSource");
        this.presenter = new CheckUpPresenterImpl(new CheckUpService(recommendationDataSource));
        this.adapter = new CheckUpPagerAdapter();
        this.disposables = new io.d.b.a_2();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any view getter, since the lazy lookups need the inflated layout.
        setContentView(io.cytenix.akolyt.R.layout.activity_check_up);
        setSupportActionBar((Toolbar) findViewById(io.cytenix.akolyt.R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar == null) {
            j.a();
        }
        supportActionBar.b(true);
        ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 == null) {
            j.a();
        }
        supportActionBar2.b(io.cytenix.akolyt.R.drawable.ic_close);
        setupPager();
        // Both exit buttons close the check-up; the navigation one first launches the map intent.
        getLiveCoachButton().setOnClickListener(view -> finish());
        getNavigationAppButton().setOnClickListener(view -> {
            startActivity(MapIntents.createNavigationIntent(getResources()));
            finish();
        });
        // Retrying restarts the presenter, which drives the state stream back through the switch
        // below.
        getRetryButton().setOnClickListener(view -> this.presenter.start());
        io.d.b.a_2 compositeDisposable = this.disposables;
        l<PreTripCheckUp> recommendations = this.presenter.observeRecommendation().b(io.d.h.a_2.b()).a(io.d.a.b.a_2.a());
        io.d.d.d_2<PreTripCheckUp> consumer = checkUp -> this.adapter.setCheckUp(checkUp);
        // INSTANCE is assigned at class initialisation, so the wrapper branch is always taken.
        b.e.a.b_2 errorLogger = (b.e.a.b_2) RecommendationErrorLogger.INSTANCE;
        Object obj = errorLogger;
        if (errorLogger != null) {
            obj = new FunctionConsumer(errorLogger);
        }
        compositeDisposable.a(recommendations.a(consumer, (io.d.d.d_2) obj));
        io.d.b.a_2 compositeDisposable2 = this.disposables;
        l<CheckUpContract.CheckUpState> states = this.presenter.observeState().b(io.d.h.a_2.b()).a(io.d.a.b.a_2.a());
        // Shows the group that matches the current state and updates the toolbar title.
        io.d.d.d_2<CheckUpContract.CheckUpState> consumer2 = state -> {
            // A null state is ignored. Every case hides the other groups before showing its own,
            // so only one group is visible (8 is View.GONE, 0 is View.VISIBLE).
            if (state != null) {
                switch (state) {
                    case LOADING:
                        getRecommendationGroup().setVisibility(8);
                        getErrorGroup().setVisibility(8);
                        getPlaceholderGroup().setVisibility(0);
                        getSupportActionBar().a(getString(io.cytenix.akolyt.R.string.check_up_toolbar_in_progress));
                        break;
                    case RECOMMENDATION_FETCHED:
                        getPlaceholderGroup().setVisibility(8);
                        getErrorGroup().setVisibility(8);
                        getRecommendationGroup().setVisibility(0);
                        // Sets the buttons as for page 0, since a fresh recommendation set starts
                        // at the first page.
                        updateButtonVisibility(0);
                        getSupportActionBar().a(getString(io.cytenix.akolyt.R.string.check_up_toolbar_check_up));
                        break;
                    // Shares the error group with ERROR but uses the server-error title, message
                    // and image.
                    case NO_RECOMMENDATION_FOUND:
                        getPlaceholderGroup().setVisibility(8);
                        getRecommendationGroup().setVisibility(8);
                        getErrorGroup().setVisibility(0);
                        getSupportActionBar().a(getString(io.cytenix.akolyt.R.string.check_up_toolbar_error));
                        getErrorTitle().setText(getString(io.cytenix.akolyt.R.string.check_up_activity_server_error_title));
                        getErrorMessage().setText(getString(io.cytenix.akolyt.R.string.check_up_activity_server_error_message));
                        getErrorImage().setImageResource(io.cytenix.akolyt.R.drawable.check_up_server_error);
                        break;
                    case ERROR:
                        getPlaceholderGroup().setVisibility(8);
                        getRecommendationGroup().setVisibility(8);
                        getErrorGroup().setVisibility(0);
                        getSupportActionBar().a(getString(io.cytenix.akolyt.R.string.check_up_toolbar_error));
                        getErrorTitle().setText(getString(io.cytenix.akolyt.R.string.check_up_activity_generic_error_title));
                        getErrorMessage().setText(getString(io.cytenix.akolyt.R.string.check_up_activity_generic_error_message));
                        getErrorImage().setImageResource(io.cytenix.akolyt.R.drawable.check_up_generic_error);
                        break;
                    default:
                        break;
                }
            }
        };
        b.e.a.b_2 errorLogger2 = (b.e.a.b_2) StateErrorLogger.INSTANCE;
        Object obj2 = errorLogger2;
        if (errorLogger2 != null) {
            obj2 = new FunctionConsumer(errorLogger2);
        }
        compositeDisposable2.a(states.a(consumer2, (io.d.d.d_2) obj2));
        // Both streams are subscribed before start(), so the consumers are in place when loading
        // begins.
        this.presenter.start();
    }

    private final void setupPager() {
        ViewPager pager = getPager();
        j.a((Object) pager, "pager");
        // Turning off padding and child clipping lets neighbouring pages show in the pager's
        // padding.
        pager.setClipToPadding(false);
        ViewPager pager2 = getPager();
        j.a((Object) pager2, "pager");
        pager2.setClipChildren(false);
        ViewPager pager3 = getPager();
        j.a((Object) pager3, "pager");
        // 2 is View.OVER_SCROLL_NEVER.
        pager3.setOverScrollMode(2);
        ViewPager pager4 = getPager();
        j.a((Object) pager4, "pager");
        // Keeps up to three pages on each side of the current one alive.
        pager4.setOffscreenPageLimit(3);
        ViewPager pager5 = getPager();
        j.a((Object) pager5, "pager");
        pager5.setPageMargin(getResources().getDimensionPixelSize(io.cytenix.akolyt.R.dimen.margin_pager));
        // Tabs are bound before the adapter is set; TabLayout tracks the pager's adapter changes,
        // so the tabs still fill in.
        getTabs().setupWithViewPager(getPager());
        ViewPager pager6 = getPager();
        j.a((Object) pager6, "pager");
        pager6.setAdapter(this.adapter);
        getPager().a(new ViewPager.OnPageChangeListener() {
            @Override
            public void b(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void a(int position) {
                // Keeps button visibility in step with the position the pager reports.
                CheckUpActivity.this.updateButtonVisibility(position);
            }
        });
        // Advances one page; ViewPager clamps the index, and the button is hidden on the final
        // position anyway.
        getNextButton().setOnClickListener(view -> getPager().setCurrentItem(getPager().getCurrentItem() + 1));
    }

    /**
     * Position equal to the recommendation count is the step after the last recommendation: with 3
     * recommendations, positions 0 to 2 show Next and position 3 shows the two exit buttons. With
     * 0 recommendations, position 0 already shows the exit buttons.
     */
    private final void updateButtonVisibility(int position) {
        if (position == this.adapter.getRecommendationCount()) {
            Button nextButton = getNextButton();
            j.a((Object) nextButton, "nextButton");
            nextButton.setVisibility(8);
            Button liveCoachButton = getLiveCoachButton();
            j.a((Object) liveCoachButton, "liveCoachButton");
            liveCoachButton.setVisibility(0);
            Button navigationAppButton = getNavigationAppButton();
            j.a((Object) navigationAppButton, "navigationAppButton");
            navigationAppButton.setVisibility(0);
            return;
        }
        Button liveCoachButton2 = getLiveCoachButton();
        j.a((Object) liveCoachButton2, "liveCoachButton");
        liveCoachButton2.setVisibility(8);
        Button navigationAppButton2 = getNavigationAppButton();
        j.a((Object) navigationAppButton2, "navigationAppButton");
        navigationAppButton2.setVisibility(8);
        Button nextButton2 = getNextButton();
        j.a((Object) nextButton2, "nextButton");
        nextButton2.setVisibility(0);
    }

    @Override
    protected void onStop() {
        // Drops both subscriptions and stops the presenter's loading when the activity leaves the
        // screen.
        this.disposables.dispose();
        this.presenter.cancelLoading();
        super.onStop();
    }
}
