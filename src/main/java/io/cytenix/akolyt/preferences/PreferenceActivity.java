/*
 * Settings screen that hosts SettingsFragment in its layout's frame container, closes on the home
 * button, and logs a settings-viewed analytics event whenever it resumes.
 */
package io.cytenix.akolyt.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.activity.GamificationActivity;
import io.cytenix.akolyt.analytics.AnalyticsManager;

public class PreferenceActivity extends GamificationActivity {

    /**
     * Callers start the screen with this intent, which carries no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, PreferenceActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // On first creation a new fragment is placed in the container; after recreation following
        // a configuration change, the fragment restored by the system is kept.
        if (savedInstanceState == null) {
            SettingsFragment fragment = new SettingsFragment();
            getFragmentManager().beginTransaction()
                  .replace(R.id.frame_container, fragment, SettingsFragment.TAG)
                  .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home/up item finishes the activity, so the previous screen is shown again.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        // False is returned for every item, including home, so normal menu handling continues
        // after this method.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the background, so one visit can log
        // several views.
        AnalyticsManager.instance.logSettingsViewed();
    }
}
