/*
 * Callback through which a presenter hands a loaded User to a screen.
 */
package io.cytenix.akolyt.profile;

import io.cytenix.core.user.User;

public interface UserView {
    void showUser(User user);
}
