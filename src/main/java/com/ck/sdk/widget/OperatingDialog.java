/*
 * Full-screen dialog that shows one stored activity page in a web view. The constructor reports
 * onOpenAct and registers a cancel listener that reports onCloseAct, while the close button
 * dismisses the dialog and reports onCloseAct itself. onCreate reads the JSON saved in preferences
 * under id and takes its activityUrl. getUrl then appends app, user, role, server, area and
 * language query parameters, and the result is loaded. Without a roleId or serverId, a toast is
 * shown and nothing is loaded.
 */
package com.ck.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.Utils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class OperatingDialog extends Dialog {

    private static final String TAG = "OperatingDialog";
    private ImageButton close;
    private BaseWebView webView;
    private String errorHtml;

    private Context context;
    /**
     * Preference key under which the activity JSON is stored.
     */
    private String id;

    String roleId = "";
    String serverId = "";
    /**
     * Optional; getUrl sends an empty value when it is null or empty.
     */
    String fromArea = "";

    public OperatingDialog(Activity context, String id, String roleId, String serverId, String formArea) {
        super(context, UniR.getStyleId("Theme_Dialog_Custom"));
        this.context = context;
        this.id = id;
        this.roleId = roleId;
        this.serverId = serverId;
        this.fromArea = formArea;
        // Opening is reported at construction, not at show(); the close button, or back or a touch
        // outside (a cancel), reports the matching onCloseAct.
        CKUser.getInstance().onOpenAct();
        // cancel() reaches this listener but dismiss() does not, so the close button below reports
        // onCloseAct on its own and each close path reports once.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                CKUser.getInstance().onCloseAct();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = UniR.getLayoutId("ck_operations_dialog");
        // With the layout missing the dialog has no content, though onOpenAct has already been
        // reported by the constructor.
        if (layoutId == 0) {
            Log.e("test", "ck_operations_dialog为空，请检查资源");
            return;
        }

        setContentView(layoutId);

        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        p.height = d.getHeight();
        LogUtil.iT("width ", p.width);
        LogUtil.iT("height ", p.height);

        getWindow().setAttributes(p);

        close = findViewById(UniR.getViewID("iv_operation_close"));
        webView = findViewById(UniR.getViewID("web_operation"));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                CKUser.getInstance().onCloseAct();
            }
        });


        LogUtil.iT(TAG, "roleId:" + roleId);
        LogUtil.iT(TAG, "serverID:" + serverId);
        LogUtil.iT(TAG, "fromArea:" + fromArea);

        // Both ids go into the query string. When either is null or empty, a toast shows and no
        // page is loaded.
        if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(serverId)) {
            String abnormal_event = context.getString(UniR.getStringId(context, "ck_abnormal_event"));
            Toast.makeText(context, abnormal_event + "", Toast.LENGTH_SHORT).show();
            return;
        }

        errorHtml = "<html><body><h1>Page not find！</h1></body></html>";

        // A missing entry gives "", which the JSONObject constructor rejects; the JSONException is
        // caught below and no page loads.
        String operations = SPUtil.getString(context, id, "");
        try {
            JSONObject object = new JSONObject(operations);
            object.optString("activityId");
            // optString returns "" when activityUrl is absent, and getUrl then builds a URL made
            // only of the query string.
            String activityUrl = object.optString("activityUrl");
            object.optString("activityName");
            object.optString("styleId");

            String url = getUrl(activityUrl);
            webView.loadUrl(url);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private String getUrl(String url) {
        String country = DeviceUtil.getlanCountry(this.context);
        LogUtil.iT("", "country:" + country);

        // Underscores become hyphens, so a country value of zh_CN is sent as zh-CN.
        if (country.contains("_")) {
            country = country.replace("_", "-");
        }

        StringBuilder sb = new StringBuilder(url);
        sb.append(url.contains("?") ? "&" : "?")

                .append("appId").append("=")
                .append(Utils.toURLEncoded(CKSDK.getInstance().getCKAppID() + ""))
                .append("&")

                .append("subAppId").append("=")
                .append(Utils.toURLEncoded(CKSDK.getInstance().getSubCKAppId() + ""))
                .append("&")

                .append("channelId").append("=")
                .append(Utils.toURLEncoded(CKSDK.getInstance().getCurrChannel() + ""))
                .append("&")

                .append("userId").append("=")
                .append(Utils.toURLEncoded(CKUser.getUserId()))
                .append("&")

                .append("roleId").append("=")
                .append(Utils.toURLEncoded(roleId)).append("&")

                .append("serverId").append("=")
                .append(Utils.toURLEncoded(serverId)).append("&")

                .append("fromArea").append("=")
                .append(Utils.toURLEncoded(TextUtils.isEmpty(fromArea) ? "" : fromArea)).append("&")

                .append("language").append("=")
                .append(Utils.toURLEncoded(country));


        LogUtil.iT(TAG, "sb:" + sb.toString());
        return sb.toString();

    }

    public interface OpenActListener {

        void onOpenAct();

        void onCloseAct();
    }

}
