package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

/**
 * Stand-in for Google sign-in's GoogleSignInAccount: the fields of the sign-in result.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String email;
    private final String displayName;
    private final String familyName;

    GoogleSignInAccount(String id, String idToken, String email, String displayName, String familyName) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.familyName = familyName;
    }

    /**
     * The Google account of the email, or null when the email was not given.
     */
    public Account getAccount() {
        return email == null ? null : new Account(email, "com.google");
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFamilyName() {
        return familyName;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{id=" + id + ", email=" + email + "}";
    }
}
