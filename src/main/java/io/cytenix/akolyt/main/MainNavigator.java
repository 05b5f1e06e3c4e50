/*
 * Switches the bottom-navigation tabs: showTab maps a menu item id to its fragment, reusing one
 * already registered under that fragment's tag or creating a new one, and replaces the container's
 * content with it under the same tag.
 */
package io.cytenix.akolyt.main;

import androidx.fragment.app.Fragment;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.car.CarFragment;
import io.cytenix.akolyt.home.HomeFragment;
import io.cytenix.akolyt.livecoach.LiveCoachFragment;
import io.cytenix.akolyt.profile.ProfileFragment;
import io.cytenix.akolyt.timeline.TimelineFragment;

public class MainNavigator {
    /**
     * Owner of the container's fragments; the tags passed to it are what later lookups search.
     */
    private final androidx.fragment.app.FragmentManager fragmentManager;

    public MainNavigator(androidx.fragment.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void showTab(int tabId) {
        Fragment existing;
        String tag;
        switch (tabId) {
            case R.id.action_car:
                // Reuse hits only while the fragment is still held by the manager, which after a
                // replace usually means the tab already showing.
                if ((existing = fragmentManager.findFragmentByTag(CarFragment.TAG)) == null)
                    existing = new CarFragment();
                tag = CarFragment.TAG;
                break;
            case R.id.action_home:
                if ((existing = fragmentManager.findFragmentByTag(HomeFragment.TAG)) == null)
                    existing = new HomeFragment();
                tag = HomeFragment.TAG;
                break;
            case R.id.action_profile:
                if ((existing = fragmentManager.findFragmentByTag(ProfileFragment.TAG)) == null)
                    existing = new ProfileFragment();
                tag = ProfileFragment.TAG;
                break;
            case R.id.action_livecoach:
                if ((existing = fragmentManager.findFragmentByTag(LiveCoachFragment.TAG)) == null)
                    existing = new LiveCoachFragment();
                tag = LiveCoachFragment.TAG;
                break;
            case R.id.action_timeline:
                if ((existing = fragmentManager.findFragmentByTag(TimelineFragment.TAG)) == null)
                    existing = new TimelineFragment();
                tag = TimelineFragment.TAG;
                break;
            // Any id outside the five tab items throws instead of leaving the container unchanged.
            default:
                throw new IllegalStateException("Invalid fragment position");
        }

        // replace removes every fragment in the container first; commit only schedules the
        // transaction, so the new tag is findable after it runs.
        fragmentManager.beginTransaction().replace(R.id.container, existing, tag).commit();
    }
}
