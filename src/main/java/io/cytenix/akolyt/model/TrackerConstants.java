/*
 * String constants for usage tracking, grouped into a sign-up category, screen names and button
 * events; each value except the category equals its constant's name.
 */
package io.cytenix.akolyt.model;

/**
 * Category, screen and action names used when logging usage-tracking events.
 */

public class TrackerConstants {

    /**
     * The value has no underscore, unlike the constant's name: SIGN_UP_CAT is "SIGNUP".
     */
    public static final String SIGN_UP_CAT = "SIGNUP";

    public static final String SIGNUP_USER_SCREEN = "SIGNUP_USER_SCREEN";

    public static final String SIGNUP_USER_BTN_OK = "SIGNUP_USER_BTN_OK";
    public static final String SIGNUP_USER_BTN_CLICK = "SIGNUP_USER_BTN_CLICK";

    public static final String SIGNUP_CAR_BTN_OK = "SIGNUP_CAR_BTN_OK";
    public static final String SIGNUP_CAR_BTN_CLICK = "SIGNUP_CAR_BTN_CLICK";

    public static final String SIGNIN_SCREEN = "SIGNIN_SCREEN";
}
