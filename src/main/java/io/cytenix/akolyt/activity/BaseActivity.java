package io.cytenix.akolyt.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: an AppCompat activity, so each has the support action bar and
 * fragment manager of the app's theme.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
