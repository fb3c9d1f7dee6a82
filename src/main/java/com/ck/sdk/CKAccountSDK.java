/*
 * Connects the game-facing SDK to the account center: reads configuration, initializes
 * CKAccountCenter and turns its login callbacks into CKSDK events. initSDK has to run first,
 * because it stores the Activity that the login, logout, bind and account-center methods use for
 * preferences and dialogs. The login callback has three outcomes: code 0 is success, code 3 is an
 * internal logout (the code switchAccount sends), and any other code is a failure. Unbound
 * accounts are counted per login, and once the count and a time check allow it, a bind tips dialog
 * is shown instead of reporting login directly. Logout switches account at once for bound
 * accounts, or first asks the server whether binding is forced.
 */
package com.ck.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.InitParam;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.UserCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.thirdlogin.FBLoginSDKV2;
import com.ck.sdk.account.thirdlogin.GoogleLoginV2;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.account.widget.BindAccountDialog;
import com.ck.sdk.account.widget.BindAccountTipsDialog;
import com.ck.sdk.account.widget.SwitchAccountTipsDialog;
import com.ck.sdk.adapter.CKSDKAdapter;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import okhttp3.Call;

public class CKAccountSDK extends CKSDKAdapter {

    /**
     * Created lazily by getInstance and shared by every caller, together with its login flags and
     * stored context.
     */
    private static CKAccountSDK instance;
    private static final String TAG = CKAccountSDK.class.getSimpleName();

    private Activity context;
    private String CkAppId;// 游戏的 ID，
    private String CkChannel;// 渠道号
    private boolean isLogin = false;// 登陆标记值
    private boolean isLogoutSucc = false;//注销标记值
    private int openBindReward;//开启绑定奖励 此处为1 则调用绑定接口，直接领取礼包
    private UserExtraData extraData = new UserExtraData();
    private boolean isForcedBind = true; //是否强制绑定

    private CKAccountSDK() {

    }

    public static CKAccountSDK getInstance() {
        if (instance == null) {
            instance = new CKAccountSDK();
        }

        return instance;
    }

    /**
     * 解析 SDKParams 中的参数
     *
     * @param params
     */
    private void parseSDKParams(SDKParams params) {
        // 游戏的 ID，
        CkAppId = String.valueOf(CKSDK.getInstance().getCKAppID());
        // 渠道号
        CkChannel = String.valueOf(CKSDK.getInstance().getCurrChannel());
        // Only openBindReward comes from the passed params; the app ID and channel are read from
        // CKSDK.
        openBindReward = params.getInt("openBindReward");
        LogUtil.iT(TAG, "CKAppID:" + CkAppId);
        LogUtil.iT(TAG, "CkChannel:" + CkChannel);
    }

    public void initSDK(final Activity context, SDKParams params) {
        this.context = context;

        // parseSDKParams must come before initChannelSDK, because the InitParam is built from the
        // CkAppId and CkChannel it sets.
        parseSDKParams(params);
        initChannelSDK(context);
    }


    /**
     * 渠道初始化
     *
     * @param context
     */
    private void initChannelSDK(Activity context) {

        // Every login switch and option below is read from CKSDK's own SDKParams, not from the
        // params passed to initSDK.
        InitParam initParam = new InitParam();
        initParam.setCkAppId(CkAppId);
        initParam.setCkChannel(CkChannel);
        initParam.setCkSubAppId(CKSDK.getInstance().getSubCKAppId() + "");
        initParam.setOpenWXLogin(CKSDK.getInstance().getSDKParams().getInt("openWXLogin"));
        initParam.setOpenFBLogin(CKSDK.getInstance().getSDKParams().getInt("openFBLogin"));
        initParam.setOpenGoogleLogin(CKSDK.getInstance().getSDKParams().getInt("openGoogleLogin"));
        initParam.setOpenTwitterLogin(CKSDK.getInstance().getSDKParams().getInt("openTwitterLogin"));
        initParam.setOpenNaver(CKSDK.getInstance().getSDKParams().getInt("openNaver"));
        initParam.setArea(CKSDK.getInstance().getSDKParams().getInt("LoginArea"));
        initParam.setOpenWXLogin(CKSDK.getInstance().getSDKParams().getInt("openWXLogin"));
        initParam.openFloatView = CKSDK.getInstance().getSDKParams().getInt("openFloatView");
        initParam.closeRegisterOwnAccount = CKSDK.getInstance().getSDKParams().getInt("closeRegisterOwnAccount");
        initParam.open100DAccount = CKSDK.getInstance().getSDKParams().getInt("open100DAccount");
        initParam.openVkAccount = CKSDK.getInstance().getSDKParams().getInt("openVkAccount");
        initParam.openBindReward = CKSDK.getInstance().getSDKParams().getInt("openBindReward");
        CKAccountCenter.getInstance().init(context, initParam);
        // Initialization is reported with a fresh InitResult right after CKAccountCenter.init
        // returns; no result from the account center is waited for here.
        CKSDK.getInstance().onInitResult(new InitResult());
    }

    @Override
    public void login() {
        CKAccountCenter.getInstance().login(new UserCallback() {
            @Override
            public void onFinish(UserResult userResult) {
                LogUtil.iT(TAG, "userResult，userResult.code:" + userResult.code + ",userResult.msg：" + userResult.msg + ",userResult.username:" + userResult.username);
                if (userResult.code == 0) {
                    isLogin = true;
                    // The login counter is keyed as loginUid_username and only grows while the
                    // account is unbound; for example, the third unbound login stores 3.
                    if (SPAccountUtil.getBindState(context) <= 0) {
                        int count = SPAccountUtil.getInt(context, SPAccountUtil.getLoginUid(context) + "_" + userResult.username, 0);
                        SPAccountUtil.setInt(context, SPAccountUtil.getLoginUid(context) + "_" + userResult.username, count + 1);
                    }

                    // Stores the username as the session ID in the SDK's general preferences.
                    SPUtil.setString(context, SPUtil.SID, userResult.username);

                    LoginResult loginResult = new LoginResult(userResult.username, CKSDK.getInstance().getCurrChannel() + "", userResult.token, CKSDK.getInstance().getCKAppID() + "");
                    loginResult.setUserAuthStatus(userResult.user_auth_status);

                    long bindState = SPAccountUtil.getBindState(context);
                    // With userResult.number 3, the third unbound login (counter 3) shows the tips
                    // dialog if AppUtil.getCurrTime(userResult.time) also returns true; otherwise
                    // the login is reported to CKSDK directly.
                    if (bindState <= 0 && SPAccountUtil.getInt(context, SPAccountUtil.getLoginUid(context) + "_" + userResult.username, 0) >= userResult.number
                            && AppUtil.getCurrTime(userResult.time)) {
                        BindAccountTipsDialog bindAccountTipsDialog = new BindAccountTipsDialog(context, loginResult);
                        bindAccountTipsDialog.show();
                    } else {
                        CKSDK.getInstance().onLoginResult(loginResult);
                    }

                } else if (userResult.code == 3) {
                    // Code 3 marks the session as logged out in preferences and in the in-memory
                    // flags before CKSDK is told.
                    SPUtil.setBoolean(context, SPUtil.LOGOUTSUC, true);
                    LogUtil.iT(TAG, "内部注销");
                    isLogoutSucc = true;
                    isLogin = false;
                    CKSDK.getInstance().onLogout();

                } else {
                    // Any code other than 0 and 3 is reported as a login failure.
                    isLogin = false;
                    LogUtil.iT(TAG, "登陆失败");
                    onLoginFail("用户关闭对话框_登陆失败");
                }

            }

        });

    }

    /**
     * 判断是否已经注销
     *
     * @return
     */
    private boolean isLogout() {

        return isLogoutSucc;
    }


    public void submitExtendData(UserExtraData extraData) {
        this.extraData = extraData;

        LogUtil.iT(TAG, "submitExtendData called:" + openBindReward);
        // Only call type 0 triggers work; any other type is just kept in extraData.
        int callType = extraData.getCallType();
        switch (callType) {
            case 0:
                // 绑定账号
                CKSDK.getInstance().onBindResult(SPAccountUtil.getBindState(context));
                // The gift is claimed only when openBindReward from the parsed params equals 1.
                if (openBindReward == 1)
                    CKAccountCenter.getInstance().bindGift(false);
                break;
            default:

                break;
        }

    }

    public void showAccountCenter() {
        // Posted to the Activity's UI thread, so the account center UI is shown there whatever
        // thread calls this.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CKAccountCenter.getInstance().showAccountCenter();
            }
        });

    }

    public void logout() {
        // A bind state above 0 means the account is bound and switches right away; an unbound one
        // first goes through the forced-bind check.
        if (SPAccountUtil.getBindState(context) > 0) {
            LogUtil.iT(TAG, "已绑定账号，切换账号");
            switchAccount();
        } else {
            checkForcedBind();
        }
    }

    private void checkForcedBind() {
        String loginUid = SPAccountUtil.getLoginUid(context);
        // On error only the network toast is shown, and the user stays logged in.
        ApiClient.isForcedBind(loginUid, new GsonCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                String netTips = context.getString(ResourceUtils.getStringId(context, "ck_account_network_anomaly"));
                Toast.makeText(context, netTips, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ResponseResult response, int id) {
                // Field a of 0 means binding is not forced and any other value means it is; the
                // tips dialog is given that flag.
                if (response.result.a == 0) {
                    //0:不强制绑定
                    isForcedBind = false;
                } else {
                    //1:强制绑定
                    isForcedBind = true;
                }
                SwitchAccountTipsDialog switchAccountTipsDialog = new SwitchAccountTipsDialog(context, isForcedBind);
                switchAccountTipsDialog.show();
            }
        });
    }

    /**
     * 切换账号
     */
    public void switchAccount() {
        // The logout state is written first, in preferences and in memory, so it is set even if
        // the third-party logouts below throw.
        SPUtil.setBoolean(context, SPUtil.LOGOUTSUC, true);
        LogUtil.iT(TAG, "SPAccountUtil.getLoginType(context):" + SPAccountUtil.getLoginType(context));
        isLogoutSucc = true;
        isLogin = false;

        //注销渠道
        try {
            // Any exception from these logouts is only logged, so the account switch still
            // completes.
            GoogleLoginV2.getInstance(context).logout();
            FBLoginSDKV2.getInstance(context).logout();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.iT(TAG, "e：" + e.getMessage());
        }


        // Resetting the bind state makes the next login count as unbound again.
        SPAccountUtil.setBindState(context, 0L); //切换账号之后，清空绑定标记

        String username = SPAccountUtil.getString(context, SPAccountUtil.getLoginUid(context), "");
        String token = SPAccountUtil.getToken(context);
        LogUtil.iT(TAG, "token empty:" + TextUtils.isEmpty(token));
        UserResult userResult = new UserResult();
        // Code 3 is the value the login callback handles as an internal logout.
        userResult.code = 3;

        CKAccountCenter.getInstance().senduserCallback(userResult);
        // The token is cleared only when no username is stored under the login UID.
        if (TextUtils.isEmpty(username)) {
            SPAccountUtil.setToken(context, "");
        }

    }

    /**
     * 显示账号绑定页面
     */
    public void bindAccount() {
        // The tips dialog appears only once for a set SHOWBINDTIPS flag, because the flag is reset
        // right after, so the next call opens the bind dialog.
        if (SPUtil.getBoolean(context, SPUtil.SHOWBINDTIPS, false)) {
            BindAccountTipsDialog bindAccountTipsDialog = new BindAccountTipsDialog(context);
            bindAccountTipsDialog.show();
            SPUtil.setBoolean(context, SPUtil.SHOWBINDTIPS, false);
        } else {
            BindAccountDialog bindAccountDialog = new BindAccountDialog(context);
            bindAccountDialog.show();
            //显示绑定窗口时提交数据
            SubmitExtraDataUtil.submitOrSaveData(530);
        }
    }

}
