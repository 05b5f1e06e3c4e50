/*
 * Collects a new account's details, validates them locally, checks an optional coupon with the
 * server, registers the user, then logs the new account in and reports it to the hosting
 * LoginListener. The sign-up button runs validateForm, then CouponChecker. Its callback either
 * stops the attempt or calls createUser, and a successful registration leads to loginCreatedUser,
 * which saves the token and calls onLoginSuccess. The EULA link runs the same coupon check but
 * opens the terms page instead. Editing the coupon unticks the EULA box, so the terms must be
 * accepted again for the new code.
 */
package io.cytenix.akolyt.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.disposables.Disposable;
import io.cytenix.akolyt.R;
import io.cytenix.akolyt.ServiceLocator;
import io.cytenix.akolyt.m.UiHelper;
import io.cytenix.akolyt.m.ActivityUtils;
import io.cytenix.akolyt.m.ViewOffsetHelper;
import io.cytenix.akolyt.request.CouponListRequest;
import io.cytenix.akolyt.request.ResultCallback;
import io.cytenix.akolyt.setup.LegalNoticeActivity;
import io.cytenix.akolyt.view.SnackbarUtil;
import io.cytenix.core.PasswordValidator;
import io.cytenix.core.network.ResponseCallback;
import io.cytenix.core.network.ServerErrorResponse;
import io.cytenix.core.network.ServerSuccessResponse;
import io.cytenix.core.network.model.OAuthToken;
import io.cytenix.core.user.User;
import io.cytenix.core.user.UserErrorException;
import io.cytenix.core.user.UserFacade;
import io.cytenix.dto.CouponDTO;
import io.cytenix.dto.EulaDTO;
import io.cytenix.dto.PaginatedList;
import io.cytenix.exception.ErrorCode;

import java.util.Collections;
import java.util.List;

/**
 * Sign-up form. The signup button is disabled on submission and is re-enabled when the coupon is
 * refused and in the registration and token error handlers.
 */
public class SignUpFragment extends Fragment {

    public static final String FRAGMENT_TAG = "b";

    private ScrollView scrollView;
    private EditText userEmailField;
    private TextInputLayout userEmailLayout;
    private EditText confirmEmailField;
    private TextInputLayout confirmEmailLayout;
    private EditText userPasswordField;
    private TextInputLayout userPasswordLayout;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText nicknameField;
    private TextInputLayout nicknameLayout;
    private CheckBox eulaCheckBox;
    private TextView textCheckError;
    private TextView couponCguChangeWarning;
    private TextView couponField;
    private TextView eulaLinkButton;
    private TextView signupButton;

    private UserFacade userDataSource;
    /**
     * Set in onAttach from the host context; the only route by which a finished sign-up leaves
     * this fragment.
     */
    private LoginListener listener;
    /**
     * Holds the registration subscription so onDestroy can cancel it.
     */
    private Disposable disposable;
    /**
     * Shown without a time limit while sign-up runs, and dismissed in onCouponChecked when the
     * coupon step stops the attempt.
     */
    private Snackbar progressSnackbar;

    public SignUpFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement LoginListener; attaching to any other context fails at once
        // rather than later at login time.
        if (context instanceof LoginListener) {
            this.listener = (LoginListener) context;
        } else {
            throw new RuntimeException(
                    "Activity must implement " + LoginListener.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_signup, container, false);

        scrollView = root.findViewById(R.id.scrollView);
        userEmailField = root.findViewById(R.id.user_email_field);
        userEmailLayout = root.findViewById(R.id.user_email_layout);
        confirmEmailField = root.findViewById(R.id.confirm_email_field);
        confirmEmailLayout = root.findViewById(R.id.confirm_email_layout);
        userPasswordField = root.findViewById(R.id.user_password_field);
        userPasswordLayout = root.findViewById(R.id.user_password_layout);
        firstNameField = root.findViewById(R.id.first_name_field);
        lastNameField = root.findViewById(R.id.last_name_field);
        nicknameField = root.findViewById(R.id.nickname_field);
        nicknameLayout = root.findViewById(R.id.nickname_layout);
        eulaCheckBox = root.findViewById(R.id.eula_checkBox);
        textCheckError = root.findViewById(R.id.text_check_error);
        couponCguChangeWarning = root.findViewById(R.id.coupon_cgu_change_warning);
        couponField = root.findViewById(R.id.coupon);
        eulaLinkButton = root.findViewById(R.id.eula_link_btn);
        signupButton = root.findViewById(R.id.signup);

        // Fetched on each view creation and used by requestSignUp.
        userDataSource = ServiceLocator.INSTANCE.getUserDataSource();

        // The listeners go on freshly found views; the eulaLinkButton and signupButton fields
        // point to these same views.
        root.findViewById(R.id.eula_link_btn).setOnClickListener(v -> onEulaLinkClicked(v));
        root.findViewById(R.id.signup).setOnClickListener(v -> onSignUpClicked(v));

        return root;
    }

    /**
     * Runs the same coupon check as sign-up, but its result opens the terms page instead of
     * creating a user.
     */
    private void onEulaLinkClicked(View v) {
        checkCoupon();
    }

    private void onSignUpClicked(View v) {
        attemptSignUp();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UiHelper.setTermsText(eulaLinkButton, getResources());
        couponField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // reset check
                eulaCheckBox.setChecked(false);
                // Fires on every edit, even one that restores the earlier text, so any change to
                // the code requires a fresh EULA acceptance. CouponChecker hides the warning again
                // when the code is empty.
                couponCguChangeWarning.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Still null if no sign-up has reached requestSignUp.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void checkCoupon() {
        new CouponChecker().checkCoupon((cguChanged, coupon) -> openLegalNotice(cguChanged, coupon));
    }

    private void openLegalNotice(boolean cguChanged, CouponDTO coupon) {
        // A coupon lookup that failed or found nothing answers false with no coupon, and nothing
        // opens. With no code entered the general terms URL is shown; otherwise the URL of the
        // coupon's own EULA is shown.
        if (!cguChanged && coupon == null) {
            return;
        }
        Intent eulaIntent = new Intent(getActivity(), LegalNoticeActivity.class);
        String url = cguChanged ? getString(R.string.cytenix_cgu_url) :
                coupon.getEula().getUrl().toString();
        eulaIntent.putExtra("URL_TO_DISPLAY", url);
        startActivityForResult(eulaIntent, 1);
    }

    private void attemptSignUp() {
        // Errors from a previous attempt are cleared first, so only problems in the current input
        // stay visible.
        clearErrors();
        if (!validateForm()) {
            return;
        }
        // Form errors come first, because the EULA box is looked at only after validateForm
        // passes. While the request is pending the button stays disabled, which blocks duplicate
        // submissions.
        if (eulaCheckBox.isChecked()) {
            progressSnackbar = SnackbarUtil.makeInfo(getView(), R.string.signup_in_progress, Snackbar.LENGTH_INDEFINITE);
            progressSnackbar.show();
            signupButton.setEnabled(false);
            new CouponChecker().checkCoupon((cguChanged, coupon) -> onCouponChecked(cguChanged, coupon));
        } else {
            // A fresh validator has no earlier error, so this always scrolls to the checkbox
            // message and hides the keyboard.
            new FormValidator().focusError(textCheckError);
            textCheckError.setText(getString(R.string.checkbox_error));
        }
    }

    private void onCouponChecked(boolean cguChanged, CouponDTO coupon) {
        // Example: an unknown code 'AB12' gives (false, null) and stops here. An empty code gives
        // (true, null) and registers with no EULA list. A found coupon gives (false, coupon) and
        // registers with that coupon's EULA.
        if (!cguChanged && coupon == null) {
            // Nothing is in progress any more: the form can be sent again with another coupon.
            progressSnackbar.dismiss();
            signupButton.setEnabled(true);
            return;
        }
        createUser(coupon);
    }

    private void createUser(CouponDTO coupon) {
        // Without a coupon, eulas is null rather than an empty list.
        List<EulaDTO> eulas = coupon == null ? null : Collections.singletonList(coupon.getEula());
        // An empty name field is sent as null; otherwise its trimmed text is sent.
        String firstName = firstNameField.getText().toString().isEmpty() ? null :
                firstNameField.getText().toString().trim();
        String lastName = lastNameField.getText().toString().isEmpty() ? null :
                lastNameField.getText().toString().trim();

        // The email and nickname are trimmed but the password is sent exactly as typed;
        // loginCreatedUser later reads the email and password fields again with the same trimming.
        requestSignUp(
                userEmailField.getText().toString().trim(),
                userPasswordField.getText().toString(),
                firstName,
                lastName,
                nicknameField.getText().toString().trim(),
                eulas
        );
    }

    private void requestSignUp(String userEmail, String password, String firstName,
                               String lastName, String nickname, List<EulaDTO> eulas) {

        // The network call runs on the io scheduler, and both outcomes arrive on the main thread,
        // where the handlers touch views.
        disposable = userDataSource.register(userEmail, password, firstName, lastName, nickname,
                eulas)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(user -> onUserCreated(user), error -> onUserCreateFailed(error));
    }

    private void onUserCreated(final User user) throws Exception {
        timber.log.Timber.d("User created");
        loginCreatedUser(user);
    }

    private void onUserCreateFailed(Throwable error) throws Exception {
        timber.log.Timber.e(error, "Error creating user");
        signupButton.setEnabled(true);

        // Only a UserErrorException carrying EMAIL_ALREADY_USED gets its own message; every other
        // failure shows the generic error.
        boolean emailAlreadyUsed = error instanceof UserErrorException
                && ((UserErrorException) error).getError() == ErrorCode.EMAIL_ALREADY_USED;
        int errorId = emailAlreadyUsed ? R.string.error_email_already_used :
                R.string.generic_error_message;

        SnackbarUtil.makeError(getView(), errorId, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Resets every error that validateForm, attemptSignUp and CouponChecker can set.
     */
    private void clearErrors() {
        nicknameLayout.setError(null);
        userEmailLayout.setError(null);
        confirmEmailLayout.setError(null);
        userPasswordLayout.setError(null);
        textCheckError.setText(null);
        couponField.setError(null);
    }

    private boolean validateForm() {
        FormValidator validator = new FormValidator();

        // Every check runs even after a failure, so all invalid fields are marked at once, but
        // only the first failure scrolls and hides the keyboard. If isValidEmail rejects an empty
        // email, that later message replaces the empty-email text on the same layout.
        if (nicknameField.getText().toString().isEmpty()) {
            validator.showFieldError(nicknameLayout, nicknameField, R.string.empty_nickname);
        }

        if (userEmailField.getText().toString().isEmpty()) {
            validator.showFieldError(userEmailLayout, userEmailField, R.string.empty_email);
        }

        if (!UiHelper.isValidEmail(userEmailField.getText().toString())) {
            validator.showFieldError(userEmailLayout, userEmailField, R.string.email_not_valid);
        }

        String userConfirm = confirmEmailField.getText().toString();
        String userEmail = userEmailField.getText().toString();
        // The raw texts are compared, before any trimming.
        if (!userEmail.equals(userConfirm)) {
            validator.showFieldError(confirmEmailLayout, confirmEmailField, R.string.different_email);
        }

        PasswordValidator passwordValidator = new PasswordValidator();
        if (!passwordValidator.isPasswordValid(userPasswordField.getText().toString())) {
            validator.showFieldError(userPasswordLayout, userPasswordField, R.string.invalid_password);
        }

        return !validator.hasErrors();
    }

    private void loginCreatedUser(final User user) {
        timber.log.Timber.d("User created");
        final String userEmail = userEmailField.getText().toString().trim();
        String password = userPasswordField.getText().toString();

        // Obtains a token for the account just created, using the email and password still in the
        // form.
        ServiceLocator.INSTANCE.getServerApi().login(userEmail,
                password,
                "android",
                "CLIENT_SECRET_PLACEHOLDER",
                "password",
                "global",
                new ResponseCallback<OAuthToken>() {
                    @Override
                    public void onSuccess(ServerSuccessResponse<OAuthToken> response) {
                        timber.log.Timber.d("Token retrieved");
                        // Saving the token and refreshing the user service both happen before
                        // onLoginSuccess, which starts the post-login navigation in the host.
                        ServiceLocator.INSTANCE.getOauthTokenDataSource().save(response.getPayload());
                        ServiceLocator.INSTANCE.getUserService().refresh();
                        listener.onLoginSuccess(user);
                    }

                    @Override
                    public void onError(ServerErrorResponse error) {
                        timber.log.Timber.e(error.getServerError(), "Error retrieving token");
                        SnackbarUtil.makeError(getView(), R.string.generic_error_message, Snackbar.LENGTH_LONG).show();
                        signupButton.setEnabled(true);
                    }
                });
    }

    /**
     * Collects field errors for one validation pass. errorFound is set by the first error and
     * stops later ones from scrolling or hiding the keyboard again, so each pass needs a new
     * instance.
     */
    class FormValidator {

        private boolean errorFound;

        public boolean hasErrors() {
            return errorFound;
        }

        public void showFieldError(TextInputLayout layout, EditText field, int errorId) {
            String error = getString(errorId);
            layout.setError(error);
            if (!errorFound) {
                errorFound = true;
                scrollToView(layout);
                ActivityUtils.hideKeyboard(getActivity(), field);
            }
        }

        public void focusError(View view) {
            if (!errorFound) {
                errorFound = true;
                scrollToView(view);
                ActivityUtils.hideKeyboard(getActivity());
            }
        }

        private void scrollToView(View view) {
            // The y of the point returned for the view's origin becomes the vertical scroll
            // offset, and the horizontal offset is always reset to 0.
            Point point = ViewOffsetHelper.convertPointToAncestor(new Point(0, 0), view, scrollView);
            scrollView.scrollTo(0, point.y);
        }
    }

    /**
     * Turns the coupon field into one callback: an empty code answers at once, and any other code
     * is sent to the server. Each call first clears the field's earlier error.
     */
    class CouponChecker {
        public void checkCoupon(CouponCallback callback) {
            couponField.setError(null);
            String couponCode = getCouponCode();
            if (couponCode.isEmpty()) {
                couponCguChangeWarning.setVisibility(View.GONE);
                // An empty code answers synchronously with (true, null), before any request.
                callback.coupon(true, null);
            } else {
                fetchCoupon(couponCode, callback);
            }
        }

        private String getCouponCode() {
            // Example: ' ab12 ' becomes 'AB12'; a code made only of spaces becomes empty and
            // counts as no code.
            return couponField.getText().toString().trim().toUpperCase();
        }

        private void fetchCoupon(String couponCode, CouponCallback callback) {
            new CouponListRequest(
                    couponCode,
                    getActivity(),
                    new ResultCallback<PaginatedList<CouponDTO>>() {
                        @Override
                        public void onSuccess(PaginatedList<CouponDTO> result) {
                            List<CouponDTO> coupons = result.getItems();
                            // An empty result marks the field and focuses it; from a non-empty
                            // page only the first item is used.
                            if (coupons.isEmpty()) {
                                couponField.setError(getString(R.string.not_a_valid_coupon));
                                couponField.requestFocus();
                                callback.coupon(false, null);
                            } else {
                                callback.coupon(false, coupons.get(0));
                            }
                        }

                        @Override
                        public void onError(ServerErrorResponse error) {
                            // A failed request answers like an unknown code but leaves the field
                            // without an error message.
                            callback.coupon(false, null);
                        }
                    }
            ).execute();
        }
    }

    // The first argument is true when no coupon code was entered.
    interface CouponCallback {
        void coupon(boolean cguChanged, CouponDTO coupon);
    }
}
