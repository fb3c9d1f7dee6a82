package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.LogUtil;
import com.ck.stubs.billing.PlayBilling;

/**
 * The Google Play pay plugin (type 2): the purchase goes to Play billing, and its answer to the
 * game.
 */
public class GooglePlaySDK implements IPay {

    private static final String TAG = GooglePlaySDK.class.getSimpleName();
    private static GooglePlaySDK instance;
    private final Activity context;
    private PayParams payParams;

    public GooglePlaySDK(Activity context) {
        this.context = context;
        instance = this;
    }

    public static GooglePlaySDK getInstance() {
        return instance;
    }

    @Override
    public void pay(final PayParams data) {
        LogUtil.iT(TAG, "pay:" + data.getProductId());
        payParams = data;
        PlayBilling.getInstance().launchPurchase(context, data.getProductId(), new PlayBilling.PurchaseListener() {
            @Override
            public void onPurchased(String productId) {
                PayResult result = new PayResult();
                result.setProductID(data.getProductId());
                result.setProductName(data.getProductName());
                CKAppEvents.getInstance().paySucess(data);
                CKSDK.getInstance().onPayResult(result);
            }

            @Override
            public void onFailed(String msg) {
                onGooglePayFail(msg);
            }
        });
    }

    /**
     * Reports a failed or abandoned purchase to app events and to the game, as result 11.
     */
    public void onGooglePayFail(String msg) {
        LogUtil.iT(TAG, "onGooglePayFail:" + msg);
        CKAppEvents.getInstance().payFail(payParams);
        CKSDK.getInstance().onResult(11, msg);
    }
}
