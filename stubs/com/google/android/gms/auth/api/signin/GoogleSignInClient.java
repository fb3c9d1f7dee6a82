package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google sign-in's GoogleSignInClient: the sign-in Intent (ACTION_SIGN_IN, carrying
 * the options) that the caller starts for result; the host answers with the EXTRA_* account
 * fields, which GoogleSignIn.getSignedInAccountFromIntent reads.
 */
public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.stub.SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.stub.SERVER_CLIENT_ID";
    public static final String EXTRA_REQUEST_EMAIL = "com.google.android.gms.stub.REQUEST_EMAIL";
    public static final String EXTRA_ID = "com.google.android.gms.stub.ID";
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.stub.ID_TOKEN";
    public static final String EXTRA_EMAIL = "com.google.android.gms.stub.EMAIL";
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.stub.DISPLAY_NAME";
    public static final String EXTRA_FAMILY_NAME = "com.google.android.gms.stub.FAMILY_NAME";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra(EXTRA_SERVER_CLIENT_ID, options.serverClientId)
                .putExtra(EXTRA_REQUEST_EMAIL, options.requestEmail);
    }

    /**
     * The stand-in keeps no signed-in account between sign-ins, so this only completes.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
