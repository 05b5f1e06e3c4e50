/*
 * Connects a DrawerLayout to a Toolbar with an ActionBarDrawerToggle and routes drawer menu
 * selections to other screens. attach must be called with the hosting Activity, which is also the
 * context used to start activities from the menu.
 */
package io.cytenix.akolyt.main;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.analytics.AnalyticsManager;
import io.cytenix.akolyt.preferences.PreferenceActivity;
import io.cytenix.akolyt.support.SupportActivity;
import io.intercom.android.sdk.Intercom;

public class NavigationDrawerHelper {
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    public NavigationDrawerHelper(Toolbar toolbar, DrawerLayout drawerLayout, NavigationView navigationView) {
        this.toolbar = toolbar;
        this.drawerLayout = drawerLayout;
        this.navigationView = navigationView;
    }

    public void attach(Activity activity) {
        setupDrawer(activity);
    }

    private void setupDrawer(Activity activity) {
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(activity, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);

        if (navigationView != null) {
            NavigationDrawerHelper helper = this;
            // The listener is installed only when a NavigationView was given; the toggle below is
            // set up either way.
            navigationView.setNavigationItemSelectedListener(item -> helper.onNavigationItemSelected(activity, item));
        }
        drawerLayout.addDrawerListener(toggle);
        // syncState makes the toolbar indicator match whether the drawer is currently open or
        // closed; without it the icon could show the wrong state after setup.
        toggle.syncState();
    }

    private boolean onNavigationItemSelected(Activity activity, MenuItem item) {
        // The drawer closes on every selection, including unknown items, before any screen change.
        this.drawerLayout.closeDrawers();

        switch(item.getItemId()) {
            case R.id.help:
                activity.startActivity(new Intent(activity, SupportActivity.class));
                AnalyticsManager.instance.logCarScreenViewedAgain();
                return true;
            case R.id.news:
                Intercom.client().displayConversationsList();
                return true;
            case R.id.drawer_settings:
                activity.startActivity(PreferenceActivity.createIntent(activity));
                return true;
            // Every branch returns true, so NavigationView marks any chosen item as selected even
            // when no action is taken.
            default:
                return true;
        }
    }
}
