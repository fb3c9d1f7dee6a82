package com.ck.stubs.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play billing: a purchase is answered on the main thread (posted), unpaid
 * unless a test's own call to setPaid(true) made it paid.
 */
public class PlayBilling {

    private static PlayBilling instance;
    private volatile boolean paid;

    private PlayBilling() {
    }

    public static synchronized PlayBilling getInstance() {
        if (instance == null) {
            instance = new PlayBilling();
        }
        return instance;
    }

    /**
     * For tests only: whether the next purchases are paid.
     */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void launchPurchase(Activity activity, final String productId, final PurchaseListener listener) {
        final boolean isPaid = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isPaid) {
                    listener.onPurchased(productId);
                } else {
                    listener.onFailed("purchase not paid: " + productId);
                }
            }
        });
    }

    /**
     * The answer to a purchase.
     */
    public interface PurchaseListener {
        void onPurchased(String productId);

        void onFailed(String msg);
    }
}
