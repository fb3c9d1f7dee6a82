/*
 * Keeps one lazily created instance whose user plugin comes from PluginFactory type 1 in init;
 * until init runs, or when the factory gives null, each plugin call is logged by isNullPlugin and
 * skipped. Role data takes a second path: submitExtraData stores it, gives it to the plugin when
 * there is one and sends it through SubmitExtraDataUtil in every case. The open and close act
 * calls go to a listener the game sets, and getUserId reads the saved uid through SPUtil.
 */
package com.ck.sdk.plugin;

import com.ck.sdk.CKSDK;
import com.ck.sdk.CKUserAdapter;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.ck.sdk.widget.OperatingDialog;

import java.util.HashMap;

/**
 * Forwards the game's account calls to plugin type 1; each call is logged and ignored when the
 * plugin failed to load.
 */
public class CKUser {

    private static final String TAG = "CKUser";
    private static CKUser instance;

    private CKUserAdapter userPlugin;
    private UserExtraData extraData;
    private OperatingDialog.OpenActListener openActListener;

    private CKUser() {
    }

    public static CKUser getInstance() {
        if (instance == null) {
            instance = new CKUser();
        }
        return instance;
    }

    /**
     * Must run before the forwarding methods do anything; calling it again replaces the plugin
     * with whatever the factory returns.
     */
    public void init() {
        // plugin type 1: user plugin
        userPlugin = (CKUserAdapter) PluginFactory.getInstance().initPlugin(1);
    }

    /**
     * The uid of the last login, or "".
     */
    public static String getUserId() {
        // Read on every call, so it follows the latest saved SID value; "" before any login saved
        // one.
        return SPUtil.getString(CKSDK.getInstance().getContext(), SPUtil.SID, "");
    }

    private boolean isNullPlugin() {
        if (userPlugin == null) {
            LogUtil.iT(TAG, "CKUserPlugin is null");
            return true;
        }
        return false;
    }

    public void login() {
        if (!isNullPlugin()) {
            userPlugin.login();
        }
    }

    public void logout() {
        if (!isNullPlugin()) {
            userPlugin.logout();
        }
    }

    /**
     * Keeps the role data for the events, hands it to the plugin and sends it to /netpay/role.
     */
    public void submitExtraData(UserExtraData extraData) {
        this.extraData = extraData;
        if (!isNullPlugin()) {
            userPlugin.submitExtraData(extraData);
        }
        // Runs even without a plugin, so the upload still happens; extraData must not be null,
        // since getCallType is called on it.
        SubmitExtraDataUtil.submitExtraData(extraData, extraData.getCallType());
    }

    public boolean showAccountCenter() {
        // Short-circuits: with no plugin, or one that does not support the account center, the
        // result is false and showAccountCenter is never called.
        return !isNullPlugin() && userPlugin.isSupportAccountCenter() && userPlugin.showAccountCenter();
    }

    public void bindAccount() {
        if (!isNullPlugin()) {
            userPlugin.bindAccount();
        }
    }

    public UserExtraData getExtraData() {
        return extraData;
    }

    public void postUserDefinedEvent(int type, HashMap<String, String> extra) {
        // Only type and extra are passed on; every other argument is null.
        SubmitExtraDataUtil.submitOrSaveData(null, type, null, null, null, null, extra);
    }

    public void setOpenActListener(OperatingDialog.OpenActListener openActListener) {
        this.openActListener = openActListener;
    }

    public void onOpenAct() {
        // With no listener set, open and close are dropped without a log.
        if (openActListener != null) {
            openActListener.onOpenAct();
        }
    }

    public void onCloseAct() {
        if (openActListener != null) {
            openActListener.onCloseAct();
        }
    }
}
