package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's LoginBehavior: where the login dialog may be shown.
 */
public enum LoginBehavior {
    NATIVE_WITH_FALLBACK, NATIVE_ONLY, WEB_ONLY
}
