package com.ck.sdk;

import android.content.Intent;

/**
 * Receives the Activity events that the game forwards to CKSDK.
 */
public class ActivityCallbackAdapter {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart() {
    }
}
