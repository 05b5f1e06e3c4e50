/*
 * Password-reset dialog. onCreateView binds the views, and onViewCreated focuses the email field
 * and forces the keyboard open. A Submit click checks the email first. A valid address swaps the
 * form for a progress bar and loading text, then sends a PasswordUpdateRequest. The request's
 * callback either shows the confirmation text or brings the form back so the user can retry. The
 * four view fields are set in onCreateView and are read by every later step.
 */
package io.cytenix.akolyt.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.m.UiHelper;
import io.cytenix.akolyt.request.PasswordUpdateRequest;
import io.cytenix.akolyt.request.ResultCallback;
import io.cytenix.core.network.ServerErrorResponse;
import io.cytenix.dto.PasswordRequestDTO;

public class ForgotPasswordDialogFragment extends BaseDialogFragment {

    private ProgressBar progressBar;
    private EditText emailField;
    private TextView messageText;
    private Button submitButton;

    public static ForgotPasswordDialogFragment newInstance() {
        return new ForgotPasswordDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        progressBar = view.findViewById(R.id.progressBar);
        emailField = view.findViewById(R.id.edit_reset);
        messageText = view.findViewById(R.id.text_reset);
        submitButton = view.findViewById(R.id.btn_reset);

        // The click goes through onSubmitClicked to requestPasswordReset, which holds the
        // validation and the request.
        view.findViewById(R.id.btn_reset).setOnClickListener(v -> onSubmitClicked(v));

        return view;
    }

    private void onSubmitClicked(View v) {
        requestPasswordReset();
    }

    private void requestPasswordReset() {
        String email = emailField.getText().toString();

        // An empty string is rejected before the helper's format check. Both cases show the same
        // toast and leave the form unchanged.
        if (email.isEmpty() || !UiHelper.isValidEmail(email)) {
            UiHelper.showToastRes(getActivity(), R.string.email_not_valid);
            return;
        }

        // Hides the keyboard while the email field is still visible, then puts the dialog into the
        // loading state. Input and button are gone, so a second submit cannot start during the
        // request.
        hideKeyboard();
        progressBar.setVisibility(View.VISIBLE);
        messageText.setText(R.string.loading);
        emailField.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);

        PasswordRequestDTO requestDto = new PasswordRequestDTO();
        requestDto.setEmail(email);

        sendResetRequest(requestDto);
    }

    private void sendResetRequest(PasswordRequestDTO requestDto) {
        // Sends the DTO with the activity as context. The callback maps success and any server
        // error to the two result views.
        new PasswordUpdateRequest(requestDto, getActivity(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                showResetConfirmed();
            }

            @Override
            public void onError(ServerErrorResponse errorResponse) {
                showResetFailed();
            }
        }).execute();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Focus is given before the keyboard is forced open, so typed text goes straight into the
        // email field.
        emailField.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void hideKeyboard() {
        // Both the activity and the view are dereferenced below, so the method returns when either
        // is missing.
        if (getActivity() == null || getView() == null) return;
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    private void showResetConfirmed() {
        // The response can arrive after the dialog was dismissed, for example on pause. getString
        // would throw once the fragment is detached, so the update is skipped then.
        if (!isAdded()) return;
        progressBar.setVisibility(View.GONE);
        // The form stays hidden after success, leaving only the confirmation text.
        messageText.setText(getString(R.string.reset_confirmed));
    }

    private void showResetFailed() {
        progressBar.setVisibility(View.GONE);
        // Puts back the original prompt and shows the input and button again, so the user can
        // resubmit.
        messageText.setText(R.string.reset_password);
        emailField.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialogfragment_forgotpassword;
    }

}
