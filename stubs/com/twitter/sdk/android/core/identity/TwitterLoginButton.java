package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Stand-in for the Twitter kit's TwitterLoginButton: a click starts an Intent with ACTION_LOGIN for
 * result under REQUEST_CODE from the button's Activity, then calls the click listener set on it.
 * The result handed to onActivityResult goes to the callback: RESULT_OK with EXTRA_USER_ID and
 * EXTRA_TOKEN is a success, anything else a failure.
 */
public class TwitterLoginButton extends Button {
    public static final int REQUEST_CODE = 140;
    public static final String ACTION_LOGIN = "com.twitter.stub.LOGIN";
    public static final String EXTRA_USER_ID = "com.twitter.stub.USER_ID";
    public static final String EXTRA_TOKEN = "com.twitter.stub.TOKEN";

    private Callback<TwitterSession> callback;
    private OnClickListener onClickListener;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Kept and called after the login starts, so the button's own click stays in place.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        if (resultCode == Activity.RESULT_OK && userId != null && token != null) {
            callback.success(new Result<TwitterSession>(new TwitterSession(userId, token)));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
        } else {
            callback.failure(new TwitterException("Authorization failed, no session returned."));
        }
    }

    /**
     * A button in a Dialog has the Activity behind one or more ContextWrappers.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
