/*
 * Hosts the sign-in and sign-up fragments in one container and receives their callbacks through
 * LoginListener. Callers build it with newIntent to choose the first form shown. A successful
 * login is handed to navigateNext, which picks the next screen.
 */
package io.cytenix.akolyt.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.account.ResetPasswordDialogs;
import io.cytenix.core.user.User;

public class LoginActivity extends BaseLoginActivity implements LoginListener {

    public static Intent newIntent(Activity from, boolean showSignUp) {
        Intent intent = new Intent(from, LoginActivity.class);
        intent.putExtra("show_sign_up", showSignUp);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without the extra this method places no fragment, so the default passed to
        // getBooleanExtra is never used.
        if (getIntent().hasExtra("show_sign_up")) {
            if (getIntent().getBooleanExtra("show_sign_up", true)) {
                showSignUp();
            } else {
                showSignIn();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow simply closes this screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showSignUp() {
        replaceFragment(R.id.frame_container, new SignUpFragment(), SignUpFragment.FRAGMENT_TAG);
        setTitle(R.string.signUpTitle);
    }

    public void showSignIn() {
        replaceFragment(R.id.frame_container, new LoginFragment(), LoginFragment.TAG);
        setTitle(R.string.signInTitle);
    }

    /**
     * replace removes whatever fragment is in the container, so switching between sign-in and
     * sign-up keeps only one form shown.
     */
    protected void replaceFragment(int containerViewId, Fragment fragment, String fragmentTag) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(containerViewId, fragment, fragmentTag)
                .commit();
    }

    @Override
    public void showDialog() {
        // Skipped while the activity is finishing, so no dialog is added to a closing screen.
        if (!isFinishing()) {
            ResetPasswordDialogs.showResetPasswordDialog(getSupportFragmentManager());
        }
    }

    @Override
    public void onLoginSuccess(User user) {
        navigateNext();
    }

}
