/*
 * Shows the user's profile screen: a collapsing header with avatar and level, and a pager whose
 * only page is the driving statistics fragment. ProfileUserPresenter is created once the view
 * exists and started on every resume. It first shows the cached user, then refreshes it, and calls
 * showUser for each result. Each delivered user posts LoggedUserChangedEvent on the bus before the
 * header is bound, which lets listeners such as the stats page redraw. The app bar's collapse
 * state drives the header's level animation, and an options item opens the edit-profile screen.
 */
package io.cytenix.akolyt.profile;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import io.cytenix.akolyt.PermissionRequester;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.analytics.AnalyticsManager;
import io.cytenix.akolyt.bus.BusFacade;
import io.cytenix.akolyt.bus.model.LayoutHolder;
import io.cytenix.akolyt.bus.model.LoggedUserChangedEvent;
import io.cytenix.akolyt.profile.gamification.AppBarStateListener;
import io.cytenix.akolyt.profile.gamification.ProfileAvatarView;
import io.cytenix.akolyt.profile.gamification.ProfileHeaderView;
import io.cytenix.akolyt.view.adapter.PageAdapter;
import io.cytenix.akolyt.view.event.BaseEventFragment;
import io.cytenix.core.user.User;
import io.cytenix.core.user.UserFacade;

public class ProfileFragment extends BaseEventFragment implements UserView, ProfileAvatarView.AvatarClickListener {

    public static final String TAG = "c";

    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private ProfileUserPresenter presenter;
    private ProfileHeaderView headerView;
    private PermissionRequester permissionRequest;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        coordinatorLayout = root.findViewById(R.id.fragmentProfilRootView);
        appBarLayout = root.findViewById(R.id.fragmentAppBarLayout);
        headerView = root.findViewById(R.id.profile_view);
        return root;
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UserFacade userDataSourceRepository = ServiceLocator.INSTANCE.getUserDataSource();
        presenter = new ProfileUserPresenter(this, userDataSourceRepository);
        // Expanding the app bar resets the level display, and fully collapsing it plays the level
        // animation. Other states leave it as it is.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(final AppBarLayout appBarLayout, final AppBarStateListener.State state) {
                if (state == AppBarStateListener.State.EXPANDED) {
                    headerView.resetLevel();
                } else if (state == AppBarStateListener.State.COLLAPSED) {
                    headerView.animateLevel();
                }
            }
        });
        PageAdapter pageAdapter = new PageAdapter(getChildFragmentManager());
        pageAdapter.addFragment(ProfileStatsFragment.class, getString(R.string.stats));
        ((androidx.viewpager.widget.ViewPager) view.findViewById(R.id.pager)).setAdapter(pageAdapter);
        // Posts a LayoutHolder carrying the coordinator layout on every offset change of the app
        // bar, so this fires many times during a single scroll.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this::onOffsetChanged);
        permissionRequest = new PermissionRequester(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        BusFacade.INSTANCE.post(new LayoutHolder(coordinatorLayout));
    }

    @Override
    public void onResume() {
        super.onResume();
        // start is called on each resume, so coming back from the edit screen reloads the user.
        presenter.start();
        AnalyticsManager.instance.logProfileViewed();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_profile;
    }

    @Override
    public void showUser(final User user) {
        // The presenter delivers users asynchronously, so a result can arrive after the fragment
        // is detached. Binding is skipped in that case.
        if (!isAdded()) {
            return;
        }
        BusFacade.INSTANCE.post(new LoggedUserChangedEvent());
        headerView.bind(user, this);
    }

    @Override
    public void onPhotoClicked() {
        headerView.bindAvatar(permissionRequest, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rebinds the avatar for every permission result, passing the host activity rather than
        // this fragment as a tap does.
        headerView.bindAvatar(permissionRequest, getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_profile, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_edit_profile) {
            startActivity(EditProfileActivity.createIntent(getActivity()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onStop() {
        // Switches the header to its loading look before stopping, so it shows that state until
        // the next user arrives after resume.
        headerView.showLoading();
        super.onStop();
    }
}
