/*
 * Accepts any password of eight or more characters and checks nothing else.
 */
package io.cytenix.core;

public final class PasswordValidator {

    public final boolean isPasswordValid(String password) {
        return password.length() >= 8;
    }
}
