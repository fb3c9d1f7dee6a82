/*
 * Wires a sample game to the SDK and prints each SDK callback. Order matters here: the listener is
 * set before init, and init runs before login. The Activity's onStart and onActivityResult go to
 * CKSDK, which hands them to every registered adapter, such as the Facebook login's.
 */
package com.ck.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ck.sdk.CKSDK;
import com.ck.sdk.CKSDKListener;
import com.ck.sdk.InitResult;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PayResult;
import com.ck.sdk.plugin.CKUser;

/**
 * The example game: inits the SDK, forwards its Activity's results, logs in and prints what its
 * listener hears.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set first because CKSDK passes a result on only while a listener is set, so a
        // result reported earlier would be lost.
        CKSDK.getInstance().setSDKListener(new CKSDKListener() {
            public void onInitResult(InitResult result) {
                System.out.println("game heard: init done");
            }

            public void onLoginResult(LoginResult result) {
                System.out.println("game heard: login uid=" + result.getUserId() + " token=" + result.getToken()
                        + " channel=" + result.getChannel() + " app=" + result.getCkAppId());
            }

            public void onLogout() {
                System.out.println("game heard: logout");
            }

            public void onBindResult(long bindState) {
                System.out.println("game heard: bind state " + bindState);
            }

            public void onPayResult(PayResult result) {
                System.out.println("game heard: paid " + result.getProductID());
            }

            public void onResult(int code, String msg) {
                System.out.println("game heard: result " + code + " " + msg);
            }
        });
        // init must come before login, because it loads the params that getCKAppID, getOLHost and
        // PluginFactory read; without it those getters would hit a null sdkParams.
        CKSDK.getInstance().init(this);
        CKUser.getInstance().login();
    }

    @Override
    protected void onStart() {
        super.onStart();
        CKSDK.getInstance().onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, adapters added through setActivityCallback, such as the
        // Facebook login's, never see the login's Activity result.
        CKSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
