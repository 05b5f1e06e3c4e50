/*
 * Entry screen with two buttons that both open LoginActivity and differ only in the boolean passed
 * to LoginActivity.newIntent: the sign_in button passes false and the sign_up button passes true.
 */
package io.cytenix.akolyt.carousel;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.login.LoginActivity;

/**
 * The activity displays two buttons to log in, or to sign up.
 */
public final class CarouselActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carousel);
        findViewById(R.id.sign_in).setOnClickListener(
                (view) -> openSignIn());

        findViewById(R.id.sign_up).setOnClickListener(
                (view) -> openSignUp());
    }

    private void openSignIn() {
        startActivity(LoginActivity.newIntent(this, false));
    }

    private void openSignUp() {
        startActivity(LoginActivity.newIntent(this, true));
    }
}
