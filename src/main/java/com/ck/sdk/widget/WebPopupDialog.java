/*
 * Dialog covering 80% by 75% of the display that loads the active_url SDK param in a web view,
 * with app, sub-app, channel and language parameters appended by getUrl. Its own close button is
 * hidden; the page closes the dialog through the activity_Popup JavaScript bridge, whose second
 * method stores a flag under today's date. Links the page follows are reloaded through getUrl, and
 * back walks the web history before closing the dialog.
 */
package com.ck.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.ck.sdk.CKSDK;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WebPopupDialog extends Dialog {

    public static final String TAG = WebPopupDialog.class.getSimpleName();

    private ImageButton close;
    private BaseWebView webView;

    /**
     * The value the next SVDidClickCloseAllDayButton call writes, where true means 1; it flips
     * after each call.
     */
    boolean ischecked = true;

    private Context context;

    public WebPopupDialog(Context context) {

        super(context, UniR.getStyleId("Theme_Dialog_Custom"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = UniR.getLayoutId("ck_popup_dialog");
        // Zero means the layout resource is absent, so no view is found and nothing is loaded.
        if (layoutId == 0) {
            Log.e("test", "ck_operations_dialog为空，请检查资源");
            return;
        }
        setContentView(layoutId);

        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // On a 1080x1920 display this gives 864 by 1440.
        p.width = (int) (d.getWidth() * 0.8);//设置dialog宽度为屏幕的80%
        p.height = (int) (d.getHeight() * 0.75);//设置dialog高度为屏幕的75%
        LogUtil.iT("width ", p.width);
        LogUtil.iT("height ", p.height);

        getWindow().setAttributes(p);

        close = findViewById(UniR.getViewID("iv_operation_close"));
        webView = findViewById(UniR.getViewID("web_operation"));

        // The button is wired but hidden, so closing normally comes from the page through
        // SVDidClickCloseButton or from the back key.
        close.setVisibility(View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // getUrl needs a non-null url, because it is passed straight to the StringBuilder
        // constructor.
        String url = CKSDK.getInstance().getSDKParams().getString("active_url");

        webView.loadUrl(getUrl(url));
        webView.clearHistory();

        // The page reaches the AndroidToJs methods through the name activity_Popup.
        webView.addJavascriptInterface(new AndroidToJs(), "activity_Popup");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page follows is loaded again through getUrl, so it carries the
                // app, channel and language parameters; true keeps the WebView from loading it bare.
                webView.loadUrl(getUrl(url));
                return true;
            }
        });

    }


    /**
     * Back first walks the web history. Otherwise the key goes to the Dialog, which closes it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.iT(TAG, "keycode:" + keyCode + ",event:" + event);
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private String getUrl(String url) {
        String country = DeviceUtil.getlanCountry(this.context);
        LogUtil.iT("", "country:" + country);

        if (country.contains("_")) {
            country = country.replace("_", "-");
        }

        StringBuilder sb = new StringBuilder(url);
        sb.append(url.contains("?") ? "&" : "?")
                .append("AppId").append("=")
                .append(Utils.toURLEncoded(CKSDK.getInstance().getCKAppID() + ""))
                .append("&")
                .append("AppChildId").append("=")
                .append(Utils.toURLEncoded(CKSDK.getInstance().getSubCKAppId() + ""))
                .append("&")
                .append("channelId").append("=")
                .append(Utils.toURLEncoded(CKSDK.getInstance().getCurrChannel() + ""))
                .append("&")
                .append("langu").append("=")
                .append(Utils.toURLEncoded(country));


        LogUtil.iT(TAG, "sb:" + sb.toString());

        return sb.toString();

    }

    class AndroidToJs {

        // 如果target 大于等于API 17，则需要加上如下注解
        @JavascriptInterface
        public void SVDidClickCloseButton() {
            LogUtil.iT(TAG, "JS调用了Android的logout方法");

            // Closes the dialog without writing any preference.
            dismiss();
        }

        @JavascriptInterface
        public void SVDidClickCloseAllDayButton() {
            LogUtil.iT(TAG, "JS调用了Android的closeCenter方法");

            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            // The key is an eight-digit year-month-day string, so each calendar day gets its own
            // entry.
            String format = simpleDateFormat.format(date);

            // The first call during a dialog's life writes 1, the next writes 0, then 1 again. The
            // dialog itself is not closed here.
            if (ischecked) {
                SPUtil.setInt(context,format,1);
            }else{
                SPUtil.setInt(context,format,0);
            }
            ischecked = !ischecked;

        }
    }

}
