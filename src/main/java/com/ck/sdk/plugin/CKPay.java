/*
 * Singleton that routes game payment requests to an IPay plugin loaded in init and holds the last
 * PayParams plus point and currency listeners. pay stores the params and then works on the UI
 * thread. There it either submits tracking data, marks the game state as pay and hands the params
 * to the plugin, or, when no plugin was loaded, shows a test dialog. That dialog's buttons
 * simulate the outcome, reporting success through CKSDK.onPayResult or failure through
 * CKSDK.onResult. onCurrencySuccess relays currency data to whatever listener was set.
 */
package com.ck.sdk.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.IPay;
import com.ck.sdk.PayParams;
import com.ck.sdk.PayResult;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.interfaces.CurrencyListener;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import org.json.JSONObject;

@SuppressWarnings("all")
public class CKPay {

    private String orderId;

    public interface ObtainPointListener {
        public void obtainPoint();
    }

    private ObtainPointListener obtainPointListener;

    public ObtainPointListener getObtainPointListener() {
        return obtainPointListener;
    }

    public void setObtainPointListener(ObtainPointListener obtainPointListener) {
        this.obtainPointListener = obtainPointListener;
    }

    private final static String TAG = "CKPay";
    private static CKPay instance = null;

    private IPay payPlugin;
    private PayParams payParams;
    private CurrencyListener currencyListener;

    private CKPay() {
    }

    public static CKPay getInstance() {

        if (instance == null) {
            instance = new CKPay();
        }

        return instance;
    }


    /**
     * Without this call payPlugin stays null and every pay shows the test dialog instead of going
     * to a plugin.
     */
    public void init() {
        // plugin type 2: pay plugin
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(2);
    }

    public void pay(PayParams data) {

        // data is dereferenced here, outside the try, so a null argument throws to the caller.
        LogUtil.iT(TAG, "支付接口被游戏调用" + data.getProductId());

        // The catch covers only posting the runnable; exceptions thrown inside run happen later on
        // the UI thread and are not caught here.
        try {
            // The runnable reads this field when it runs, so a later pay or setPayParams before
            // then decides which params are used.
            payParams = data;
            CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (payPlugin == null) {
                        // no pay plugin: show a test dialog instead
                        checkPayResultTest(payParams);
                    } else {
                        SubmitExtraDataUtil.submitOrSaveData(400,
                                141, payParams.getProductId());
                        orderId = null;
                        // Set just before handing off to the plugin, so the shared game state
                        // reads pay from this point on.
                        GameState.gameLastState = "pay";
                        payPlugin.pay(payParams);
                    }
                }
            });

        } catch (Exception e) {
            Log.e("CKSDK", "支付异常", e);
        }
    }

    /**
     * The dialog is not cancelable, so the tester must pick a button. The negative button,
     * labelled with the success text, reports success carrying only the product id and name. The
     * positive button, labelled with the fail text, reports code 11 with that text.
     */
    private void checkPayResultTest(final PayParams data) {
        new AlertDialog.Builder(CKSDK.getInstance().getContext())
                .setMessage(CKSDK
                                .getInstance()
                                .getContext()
                                .getResources()
                                .getString(
                                        UniR.getStringId("ck_pay_tips"))
                                + ";\n" + "productId = "
                                + data.getProductId() + ";  " + "price="
                                + data.getPrice() + ";  " + "productName="
                                + data.getProductName())
                .setNegativeButton(
                        CKSDK.getInstance().getContext().getResources()
                                .getString(UniR.getStringId("ck_success_tips")),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                PayResult result = new PayResult();
                                result.setProductID(data.getProductId());
                                result.setProductName(data.getProductName());
                                CKSDK.getInstance().onPayResult(result);

                                // Shows the success text as a short toast after the success has
                                // already been reported.
                                showTip("");
                            }
                        })
                .setPositiveButton(
                        CKSDK.getInstance().getContext().getResources()
                                .getString(UniR.getStringId("ck_fail_tips")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                CKSDK.getInstance()
                                        .onResult(
                                                11,
                                                CKSDK.getInstance()
                                                        .getContext()
                                                        .getResources()
                                                        .getString(
                                                                UniR.getStringId("ck_fail_tips")));
                            }
                        }).setCancelable(false).create().show();
    }

    private void showTip(String payId) {
        Toast.makeText(CKSDK.getInstance().getContext(),
                CKSDK
                        .getInstance()
                        .getContext()
                        .getResources()
                        .getString(
                                UniR.getStringId("ck_success_tips")),
                Toast.LENGTH_SHORT).show();
    }

    public IPay getPayPlugin() {
        return payPlugin;
    }

    public PayParams getPayParams() {
        return payParams;
    }

    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
    }

    public void onCurrencySuccess(JSONObject jsonObject) {
        // Forwards only when both the listener and the JSON are non-null; either missing value
        // logs the same hint about setting the listener.
        if (null != currencyListener && jsonObject != null) {
            currencyListener.onCurrencySuccess(jsonObject);
        } else {
            LogUtil.iT(TAG, "CurrencyListener is null ,please setCurrencyListener");
        }
    }

    public void setCurrencyListener(CurrencyListener currencyListener) {
        this.currencyListener = currencyListener;
    }

    public CurrencyListener getCurrencyListener() {
        return currencyListener;
    }

    /**
     * Reads the supportSubscription integer from the SDK parameters on every call, with no
     * caching.
     */
    public int supportSubscription() {
        return CKSDK.getInstance().getSDKParams().getInt("supportSubscription");
    }

}
