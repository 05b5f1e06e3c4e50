/*
 * Wires the form in onCreate, then runs submit() on each tap of the button. Both fields are
 * checked locally first, and the request is sent only when neither shows an error. The button
 * stays disabled while a request is pending: success closes the screen with a toast, and an error
 * re-enables the button and shows a snackbar.
 */
package io.cytenix.akolyt.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.m.UiHelper;
import io.cytenix.akolyt.request.PasswordSubmitRequest;
import io.cytenix.akolyt.request.ResultCallback;
import io.cytenix.akolyt.view.SnackbarUtil;
import io.cytenix.core.PasswordValidator;
import io.cytenix.core.network.ServerErrorResponse;
import io.cytenix.dto.PasswordRequestDTO;

/**
 * Changes the signed-in user's password (EditProfileActivity opens it): the new password, typed
 * twice, is sent through PasswordSubmitRequest; the screen closes once the server took it.
 */
public class ChangePasswordActivity extends AppCompatActivity {

    private EditText passwordField;
    private TextInputLayout passwordLayout;
    private EditText confirmField;
    private TextInputLayout confirmLayout;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // The up arrow is handled in onOptionsItemSelected, which finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        passwordField = findViewById(R.id.user_password_field);
        passwordLayout = findViewById(R.id.user_password_layout);
        confirmField = findViewById(R.id.confirm_password_field);
        confirmLayout = findViewById(R.id.confirm_password_layout);
        submitButton = findViewById(R.id.change_password_button);
        submitButton.setOnClickListener(v -> submit());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submit() {
        String password = passwordField.getText().toString();
        // Both errors are set before either is checked, so both fields show their messages
        // together; a null error clears one left by an earlier tap.
        passwordLayout.setError(new PasswordValidator().isPasswordValid(password) ? null : getString(R.string.invalid_password));
        confirmLayout.setError(password.equals(confirmField.getText().toString()) ? null : getString(R.string.different_password));
        if (passwordLayout.getError() != null || confirmLayout.getError() != null) {
            return;
        }
        // Disabled so that a second tap cannot send a second request while one is pending; only
        // onError enables it again.
        submitButton.setEnabled(false);
        PasswordRequestDTO request = new PasswordRequestDTO();
        request.setPassword(password);
        // A one-element array, because the callback is built before the request exists yet still
        // needs it to dismiss its wait indicator, and a lambda or inner class can only capture an
        // effectively final local.
        PasswordSubmitRequest[] sent = new PasswordSubmitRequest[1];
        sent[0] = new PasswordSubmitRequest(request, this, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                sent[0].dismissWait();
                UiHelper.showToastRes(ChangePasswordActivity.this, R.string.password_changed);
                finish();
            }

            @Override
            public void onError(ServerErrorResponse error) {
                sent[0].dismissWait();
                // Re-enabled so the user can retry; both fields keep their text.
                submitButton.setEnabled(true);
                SnackbarUtil.makeError(findViewById(android.R.id.content), R.string.generic_error_message,
                        Snackbar.LENGTH_LONG).show();
            }
        });
        sent[0].execute();
    }
}
