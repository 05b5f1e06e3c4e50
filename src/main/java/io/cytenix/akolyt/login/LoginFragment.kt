/*
 * Drives the login screen: text watchers keep the sign-in button enabled only while both fields
 * are non-empty and set the field error hints. A click sends the credentials through the server
 * API's callback-based login. On success the token is saved and the user is refreshed with Rx on
 * an IO thread, with results handled on the main thread. Only after that does the host activity
 * hear about it through LoginListener. onAttach requires the host to implement that interface, and
 * onDestroy disposes the pending user refresh.
 */
package io.cytenix.akolyt.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import timber.log.Timber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.cytenix.akolyt.R
import io.cytenix.akolyt.ServiceLocator
import io.cytenix.akolyt.analytics.AnalyticsManager
import io.cytenix.akolyt.m.SimpleTextWatcher
import io.cytenix.akolyt.view.SnackbarUtil
import io.cytenix.core.network.ResponseCallback
import io.cytenix.core.network.ServerErrorResponse
import io.cytenix.core.network.ServerSuccessResponse
import io.cytenix.core.network.model.OAuthToken

class LoginFragment : Fragment() {
    private lateinit var emailField: EditText
    private lateinit var passwordField: EditText
    private lateinit var emailLayout: TextInputLayout
    private lateinit var passwordLayout: TextInputLayout
    private lateinit var loginButton: Button
    private lateinit var forgotPasswordButton: Button

    /**
     * Set in onAttach and used for both login success and the forgot-password dialog; lateinit, so
     * it is only valid once the fragment is attached.
     */
    private lateinit var callback: LoginListener

    /**
     * Holds only the latest user refresh subscription, which onDestroy disposes; a second
     * successful login overwrites the reference to the first.
     */
    private var userDisposable: Disposable? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LoginListener) {
            callback = context
        } else {
            // Failing at attach time makes a host without LoginListener crash at once rather than
            // at the first use of callback.
            throw RuntimeException("Activity must implement ${LoginListener::class.java.simpleName}")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.fragment_login, container, false)
        // Must run before the listeners below, because every view field is lateinit and reading
        // one earlier throws UninitializedPropertyAccessException.
        bindViews(rootView)

        // Runs on each edit. For example, clearing the email while a password is filled sets the
        // empty_email error and disables the button.
        emailField.addTextChangedListener(object : SimpleTextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateLoginButton()
                updateEmailError()
            }
        })

        passwordField.addTextChangedListener(object : SimpleTextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateLoginButton()
                updatePasswordError()
            }
        })

        loginButton.setOnClickListener { attemptLogin() }
        forgotPasswordButton.setOnClickListener {
            requestForgotPassword()
        }

        return rootView
    }


    private fun bindViews(view: View) {
        emailField = view.findViewById<View>(R.id.user_email_field) as EditText
        passwordField = view.findViewById<View>(R.id.user_password_field) as EditText
        emailLayout = view.findViewById<View>(R.id.user_email_layout) as TextInputLayout
        passwordLayout = view.findViewById<View>(R.id.user_password_layout) as TextInputLayout
        loginButton = view.findViewById<View>(R.id.sign_in_button) as Button
        forgotPasswordButton = view.findViewById<View>(R.id.forgot_password_button) as Button
    }

    fun attemptLogin() {
        // The button state is checked again here because attemptLogin is public and may be called
        // directly; with either field empty it does nothing.
        if (hasEmail() && hasPassword()) {
            // Prevents a second request while one is pending; both failure paths re-enable it,
            // while the success path leaves it disabled.
            loginButton.isEnabled = false

            SnackbarUtil.makeInfo(view!!, R.string.login_in_progress, Snackbar.LENGTH_INDEFINITE).show()

            val email = emailField.text.toString()
            val password = passwordField.text.toString()

            // The result arrives through a callback rather than an Rx stream, so there is nothing
            // to dispose for this request.
            ServiceLocator.serverApi.login(email, password, "android",
                    "CLIENT_SECRET_PLACEHOLDER", "password", "global", object : ResponseCallback<OAuthToken> {
                override fun onSuccess(response: ServerSuccessResponse<OAuthToken>) {
                    val oauthToken = response.payload

                    // The user is only fetched after the token is saved, so loadUser never runs
                    // for a failed login.
                    saveToken(oauthToken)
                    loadUser()
                }

                override fun onError(errorResponse: ServerErrorResponse) {
                    loginButton.isEnabled = true

                    Timber.e(errorResponse.serverError, "Couldn't log in")
                    // HTTP 400 is shown as wrong credentials; any other failure gets the generic
                    // message.
                    if (errorResponse.hasHttpCode(400)) {
                        // The view may be gone by the time the response arrives; in that case no
                        // message is shown, but the button is still re-enabled.
                        view?.let { SnackbarUtil.makeError(it, R.string.wrong_password_or_username, Snackbar.LENGTH_LONG).show() }
                    } else {
                        view?.let { SnackbarUtil.makeError(it, R.string.generic_error_message, Snackbar.LENGTH_LONG).show() }
                    }
                }
            })
        }
    }

    private fun updateEmailError() {
        if (hasEmail()) {
            emailLayout.error = null
        } else {
            emailLayout.error = getString(R.string.empty_email)
        }
    }

    private fun updatePasswordError() {
        if (hasPassword()) {
            passwordLayout.error = null
        } else {
            passwordLayout.error = getString(R.string.invalid_password)
        }
    }

    private fun updateLoginButton() {
        loginButton.isEnabled = hasEmail() && hasPassword()
    }

    /**
     * Only emptiness is checked, so any non-empty text passes as an email.
     */
    private fun hasEmail() = emailField.text.isNotEmpty()
    private fun hasPassword() = passwordField.text.isNotEmpty()

    private fun saveToken(token: OAuthToken) {
        ServiceLocator.oauthTokenDataSource.save(token)
    }

    private fun loadUser() {
        // The refresh runs on the IO scheduler and is observed on the main thread, because both
        // branches touch views or the listener.
        userDisposable = ServiceLocator.userDataSource.refreshUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ user ->
                    ServiceLocator.userService.loadUserAndRefresh()
                    // The user's session is started and analytics are updated before the listener
                    // is told, so both are done by the time it navigates.
                    AnalyticsManager.instance.updateUserAttributes(user)
                    callback.onLoginSuccess(user)
                }, { e ->
                    loginButton.isEnabled = true
                    view?.let { SnackbarUtil.makeError(it, R.string.generic_error_message, Snackbar.LENGTH_LONG).show() }
                    Timber.e(e, "Couldn't retrieve user")
                })
    }

    private fun requestForgotPassword() {
        callback.showDialog()
    }

    override fun onDestroy() {
        // Disposing here stops the user refresh callbacks from reaching a destroyed fragment.
        userDisposable?.dispose()
        super.onDestroy()
    }

    companion object {
        @JvmField
        val TAG: String = LoginFragment::class.java.simpleName
    }
}
