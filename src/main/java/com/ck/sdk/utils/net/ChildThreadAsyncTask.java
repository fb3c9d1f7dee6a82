/*
 * Base for AsyncTask subclasses that run without a progress dialog; it keeps the constructor's
 * Context for subclasses to use.
 */
package com.ck.sdk.utils.net;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Background work with no dialog.
 */
public abstract class ChildThreadAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected Context context;

    public ChildThreadAsyncTask(Context context) {
        this.context = context;
    }
}
