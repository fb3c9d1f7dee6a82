package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google sign-in's GoogleSignIn: makes the client, and reads the account from the
 * sign-in result's extras (see GoogleSignInClient). No data (a cancel) or no account id fails the
 * task with an ApiException.
 */
public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        String id = data.getStringExtra(GoogleSignInClient.EXTRA_ID);
        if (id == null) {
            return Tasks.forException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_FAILED, "sign-in returned no account"));
        }
        return Tasks.forResult(new GoogleSignInAccount(id,
                data.getStringExtra(GoogleSignInClient.EXTRA_ID_TOKEN),
                data.getStringExtra(GoogleSignInClient.EXTRA_EMAIL),
                data.getStringExtra(GoogleSignInClient.EXTRA_DISPLAY_NAME),
                data.getStringExtra(GoogleSignInClient.EXTRA_FAMILY_NAME)));
    }
}
