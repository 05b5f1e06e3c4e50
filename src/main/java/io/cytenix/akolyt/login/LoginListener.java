/*
 * Callbacks a login host offers its fragments: showing the reset-password dialog and reporting a
 * signed-in user.
 */
package io.cytenix.akolyt.login;

import io.cytenix.core.user.User;

public interface LoginListener {
    void showDialog();
    void onLoginSuccess(final User user);
}
