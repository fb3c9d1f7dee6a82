/*
 * Full-screen, non-cancelable prompt that sends the user to an app store page for this app. The ok
 * and feedback buttons both cancel the dialog, post user event 504 and pick a store from the SDK
 * params: HuaWeiAppId first, then onestorePid, otherwise Google Play. The cancel button posts 505
 * and only closes the dialog. Each store method first tries the store's own app, and when that
 * throws it falls back to a web URL opened through a plain ACTION_VIEW intent.
 */
package com.ck.sdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ck.sdk.CKSDK;
import com.ck.sdk.SDKParams;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;

@SuppressWarnings("all")
public class GTGoogleDialog extends AlertDialog{
    /**
     * Used to start the store intents after the dialog itself has been cancelled.
     */
    private Context context;

    public GTGoogleDialog(Context context) {
        super(context, UniR.getStyleId("Theme_Dialog_Custom"));
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = UniR.getLayoutId("ck_goto_playstore");
        // Zero means the layout is missing, so no buttons are wired and the dialog stays empty.
        if (layoutId == 0) {
            Log.e("test", "ck_goto_playstore为空，请检查资源");
            return;
        }
        setContentView(layoutId);

        Window window = getWindow();
        WindowManager m = window.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // Width and height match the whole display, so the dialog covers the screen.
        p.width = d.getWidth();
        p.height = d.getHeight();
        // Neither back nor an outside touch closes the dialog; only the three buttons do, each
        // through cancel().
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        LogUtil.iT("width ", p.width);
        LogUtil.iT("height ", p.height);
        window.setAttributes(p);

        // findViewById returns null when the layout lacks an id, so each listener below is
        // attached only if its button exists.
        Button bt_gotoStore_ok = findViewById(UniR.getViewID("bt_gotoStore_ok"));
        Button bt_gotoStore_feedback = findViewById(UniR.getViewID("bt_gotoStore_feedback"));
        Button bt_gotoStore_cancel = findViewById(UniR.getViewID("bt_gotostore_cancel"));

        if (bt_gotoStore_ok != null)
            bt_gotoStore_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();

                    CKUser.getInstance().postUserDefinedEvent(504, null);

                    SDKParams sdkParams = CKSDK.getInstance().getSDKParams();
                    String onestorePid = sdkParams.getString("onestorePid");
                    String huaWeiAppId = sdkParams.getString("HuaWeiAppId");
                    // A non-empty HuaWeiAppId wins even when onestorePid is also set; with both
                    // empty, the Google Play path runs.
                    if (!TextUtils.isEmpty(huaWeiAppId)) {
                        gotoHuaWeiAppStore(context, huaWeiAppId);
                    } else if (!TextUtils.isEmpty(onestorePid)) {
                        gotoOnestore(context, onestorePid);
                    }else {
                        goToGooglePlay(context);
                    }
                }
            });

        if (bt_gotoStore_feedback != null)
            bt_gotoStore_feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same steps and event code as the ok button, so the two buttons behave the
                    // same.
                    cancel();
                    CKUser.getInstance().postUserDefinedEvent(504, null);

                    SDKParams sdkParams = CKSDK.getInstance().getSDKParams();
                    String onestorePid = sdkParams.getString("onestorePid");
                    String huaWeiAppId = sdkParams.getString("HuaWeiAppId");
                    if (!TextUtils.isEmpty(huaWeiAppId)) {
                        gotoHuaWeiAppStore(context, huaWeiAppId);
                    } else if (!TextUtils.isEmpty(onestorePid)) {
                        gotoOnestore(context, onestorePid);
                    }else {
                        goToGooglePlay(context);
                    }
                }
            });
        if (bt_gotoStore_cancel != null)
            bt_gotoStore_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                    // Unlike the store buttons, cancel posts 505 and opens nothing.
                    CKUser.getInstance().postUserDefinedEvent(505, null);
                }
            });

    }

    protected void gotoHuaWeiAppStore(Context context, String huaWeiAppId) {
        // If no activity handles the store app's detail action, startActivity throws and the catch
        // opens the web detail page built from huaWeiAppId. The package name is used only on the
        // app path.
        try {
            Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
            intent.setPackage("com.huawei.appmarket");
            intent.putExtra("APP_PACKAGENAME", context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Uri uri = Uri.parse("https://appgallery.cloud.huawei.com/uowap/index.html#/detailApp/C" + huaWeiAppId);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    public void goToGooglePlay(Context context) {
        try {
            // getPackageInfo throws when the store package is not installed, which sends control
            // to the catch and the http URL. The app's package name fills the id parameter in both
            // URLs.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);

            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }


    public void gotoOnestore(Context context, String pid) {

        try {
            //检查是否安装One-store 安装了就通过One-Store Scheme 指定包名打开,否则通过H5页面调用打开
            context.getPackageManager().getPackageInfo("com.skt.skaf.A000Z00040", 0);
            // Both branches open the same https URL built from pid. When the store is installed,
            // the intent is pinned to its package; otherwise any handler of the link may open it.
            Uri uri = Uri.parse("https://onesto.re/" + pid);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.skt.skaf.A000Z00040");
            context.startActivity(intent);
        } catch (Exception e) {
            // Reached when the store package is missing (getPackageInfo throws) or when the pinned
            // intent cannot start.
            e.printStackTrace();
            Uri uri = Uri.parse("https://onesto.re/" + pid);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }
}
