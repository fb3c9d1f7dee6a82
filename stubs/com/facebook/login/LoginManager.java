package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager: a login starts an Intent with ACTION_LOGIN for
 * result under REQUEST_CODE; the result the host hands to a CallbackManager goes to the callback
 * registered on it: RESULT_OK with EXTRA_USER_ID and EXTRA_TOKEN is a success, RESULT_CANCELED a
 * cancel, anything else an error.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    public static final String EXTRA_PERMISSIONS = "com.facebook.stub.PERMISSIONS";
    public static final String EXTRA_USER_ID = "com.facebook.stub.USER_ID";
    public static final String EXTRA_TOKEN = "com.facebook.stub.TOKEN";

    private static LoginManager instance;
    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * A CallbackManager not made by the Factory fails this cast with a ClassCastException, where
     * the SDK throws a FacebookException asking for the Factory's manager.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
                String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (resultCode == Activity.RESULT_OK && userId != null && token != null) {
                    callback.onSuccess(new LoginResult(new AccessToken(token, FacebookSdk.getApplicationId(), userId)));
                } else {
                    callback.onError(new FacebookAuthorizationException("login returned no access token"));
                }
                return true;
            }
        });
    }

    /**
     * The audience and behavior set on this manager never reach the Intent, so they change nothing
     * here, unlike the SDK's login request, which carries both.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The stand-in keeps no session between logins, so there is nothing to clear.
     */
    public void logOut() {
    }

    public DefaultAudience getDefaultAudience() {
        return defaultAudience;
    }

    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
        return this;
    }

    public LoginBehavior getLoginBehavior() {
        return loginBehavior;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }
}
