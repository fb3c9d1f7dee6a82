/*
 * Shows a dialog that lets a player link the current account to Facebook, Google, Twitter, VK, an
 * own CK account or a 100D account, with one row per platform. Rows are shown or hidden by flags
 * in the InitParam from CKAccountCenter, and rows for platforms already recorded in the saved bind
 * state are disabled and relabelled as bound. Third-party binds go through the shared
 * BindThirdAccountUtil, which reports back through bindAccountCallBack. Clicks set bindType before
 * starting a bind, so the callback can report the right platform. Leaving the dialog hands any
 * pending LoginResult to CKSDK.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ck.sdk.CKSDK;
import com.ck.sdk.LoginResult;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.InitParam;
import com.ck.sdk.account.thirdlogin.BindThirdAccountUtil;
import com.ck.sdk.account.thirdlogin.TwitterLoginSDK;
import com.ck.sdk.account.thirdlogin.interfaces.BindAccountCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class BindAccountDialog extends BaseDialog implements View.OnClickListener{
    protected final static String TAG = BindAccountDialog.class.getSimpleName();
    /**
     * Static handle that each constructor points at the most recently created dialog.
     */
    public static BindAccountDialog INSTANCE;
    private LinearLayout ll_bind_fblogin;
    private LinearLayout ll_bind_twlogin;
    private LinearLayout ll_bind_gglogin;
    private LinearLayout ll_bind_ckaccount;
    private LinearLayout ll_bind_100d_account;
    private LinearLayout ll_bind_vklogin;
    private ImageView iv_bind_close;
    private TextView tv_bind_fblogin;
    private TextView tv_bind_gglogin;
    private TextView tv_bind_ckaccount;
    private TextView tv_bind_100d_account;
    private TextView tv_bind_vklogin;
    private TwitterLoginButton bt_bind_twlogin;
    /**
     * Null when the one-argument constructor is used; when set, it is forwarded to CKSDK on
     * dismissal or passed on to a child dialog.
     */
    LoginResult loginResult;
    /**
     * Stays -1 until a row is clicked, and submitBindState reports nothing for -1.
     */
    private int bindType = -1;
    public BindAccountDialog(Activity context) {
        super(context);
        INSTANCE = this;
        initParam=CKAccountCenter.getInstance().getInitParam();
        // The returned instance is discarded; only the call itself is made here.
        TwitterLoginSDK.getInstance(context);
    }
    public BindAccountDialog(Activity context, LoginResult loginResult) {
        super(context);
        INSTANCE = this;
        this.loginResult = loginResult;
        initParam=CKAccountCenter.getInstance().getInitParam();
        TwitterLoginSDK.getInstance(context);
    }
    /**
     * Assigned in both constructors and read by initThirdLogin and by the bind-success callback to
     * check openBindReward.
     */
    private InitParam initParam ;

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_bind_account");
    }

    @Override
    protected void initView() {
        ll_bind_fblogin = rootView.findViewById(ResourceUtils.getId(mContext, "ll_bind_fblogin"));
        ll_bind_twlogin = rootView.findViewById(ResourceUtils.getId(mContext, "ll_bind_twlogin"));
        ll_bind_gglogin = rootView.findViewById(ResourceUtils.getId(mContext, "ll_bind_gglogin"));
        ll_bind_ckaccount = rootView.findViewById(ResourceUtils.getId(mContext, "ll_bind_ckaccount"));
        ll_bind_100d_account = rootView.findViewById(ResourceUtils.getId(mContext, "ll_bind_100d_account"));
        ll_bind_vklogin = rootView.findViewById(ResourceUtils.getId(mContext, "ll_bind_vklogin"));
        bt_bind_twlogin = rootView.findViewById(ResourceUtils.getId(mContext, "bt_bind_twlogin"));
        iv_bind_close = rootView.findViewById(ResourceUtils.getId(mContext, "iv_bind_close"));
        tv_bind_fblogin = rootView.findViewById(ResourceUtils.getId(mContext, "tv_bind_fblogin"));
        tv_bind_gglogin = rootView.findViewById(ResourceUtils.getId(mContext, "tv_bind_gglogin"));
        tv_bind_ckaccount = rootView.findViewById(ResourceUtils.getId(mContext, "tv_bind_ckaccount"));
        tv_bind_100d_account = rootView.findViewById(ResourceUtils.getId(mContext, "tv_bind_100d_account"));
        tv_bind_vklogin = rootView.findViewById(ResourceUtils.getId(mContext, "tv_bind_vklogin"));
        iv_bind_close.setOnClickListener(this);
        ll_bind_fblogin.setOnClickListener(this);
        ll_bind_gglogin.setOnClickListener(this);
        ll_bind_ckaccount.setOnClickListener(this);
        bt_bind_twlogin.setOnClickListener(this);
        ll_bind_100d_account.setOnClickListener(this);
        ll_bind_vklogin.setOnClickListener(this);
        // twitterLogin must run before initThirdLogin. twitterLogin always sets the unbound
        // Twitter label, and initThirdLogin then replaces it with the bound label when needed. In
        // the reverse order, a bound account would still read "bind".
        twitterLogin();
        initThirdLogin();
    }

    private void initThirdLogin() {
        ll_bind_fblogin.setVisibility(initParam.getOpenFBLogin()==1?View.VISIBLE:View.GONE);
        ll_bind_gglogin.setVisibility(initParam.getOpenGoogleLogin()==1?View.VISIBLE:View.GONE);
        ll_bind_twlogin.setVisibility(initParam.getOpenTwitterLogin()==1?View.VISIBLE:View.GONE);
        // This flag is inverted compared with the others: the CK row shows unless
        // closeRegisterOwnAccount is 1.
        ll_bind_ckaccount.setVisibility(initParam.closeRegisterOwnAccount==1?View.GONE:View.VISIBLE);
        ll_bind_100d_account.setVisibility(initParam.open100DAccount==1?View.VISIBLE:View.GONE);
        ll_bind_vklogin.setVisibility(initParam.openVkAccount==1?View.VISIBLE:View.GONE);
        // One saved value that AppUtil tests per platform.
        long bindState = SPAccountUtil.getBindState(mContext);
        ll_bind_ckaccount.setEnabled(!AppUtil.isBindCK(bindState));
        ll_bind_fblogin.setEnabled(!AppUtil.isBindFB(bindState));
        ll_bind_gglogin.setEnabled(!AppUtil.isBindGoogle(bindState));
        ll_bind_100d_account.setEnabled(!AppUtil.isBind100D(bindState));
        ll_bind_vklogin.setEnabled(!AppUtil.isBindVk(bindState));
        ll_bind_twlogin.setEnabled(!AppUtil.isBindTW(bindState));
        // Both the Twitter row and its login button are disabled, because the button receives its
        // own clicks.
        bt_bind_twlogin.setEnabled(!AppUtil.isBindTW(bindState));
        String ck_account_bind_fb = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bind_fb"));
        String ck_account_bind_twitter = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bind_twitter"));
        String ck_account_bind_google = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bind_google"));
        String ck_account_bind_ckaccount = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bind_ckaccount"));
        String ck_account_bound_fb = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bound_fb"));
        String ck_account_bound_tw = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bound_tw"));
        String ck_account_bound_google = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bound_google"));
        String ck_account_bound_ck = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bound_ck"));

        String tr_account_bind_100d_account = mContext.getString(ResourceUtils.getStringId(mContext, "tr_account_bind_100d_account"));
        String tr_account_bound_100d_account = mContext.getString(ResourceUtils.getStringId(mContext, "tr_account_bound_100d_account"));

        tv_bind_ckaccount.setText(AppUtil.isBindCK(bindState)?ck_account_bound_ck: ck_account_bind_ckaccount);
        tv_bind_fblogin.setText(AppUtil.isBindFB(bindState)?ck_account_bound_fb: ck_account_bind_fb);
        tv_bind_gglogin.setText(AppUtil.isBindGoogle(bindState)?ck_account_bound_google: ck_account_bind_google);
        bt_bind_twlogin.setText(AppUtil.isBindTW(bindState)?ck_account_bound_tw: ck_account_bind_twitter);
        tv_bind_100d_account.setText(AppUtil.isBind100D(bindState)?tr_account_bound_100d_account: tr_account_bind_100d_account);
        tv_bind_vklogin.setText(AppUtil.isBindVk(bindState)?"Данный аккаунт уже привязан к VK": "Войти через VK");
    }

    /**
     * Delivers the held login result to CKSDK, if there is one, before closing. Because of this,
     * closing by any route other than hide() completes the pending login.
     */
    private void dialogDismiss() {
        if (loginResult != null) {
            CKSDK.getInstance().onLoginResult(loginResult);
        }
        dismiss();
    }
    /**
     * Only Facebook, Google and Twitter have codes. Each pair uses the lower code on failure and
     * the higher on success; for Facebook, a failure sends 533 and a success sends 534. VK, CK,
     * 100D and the initial -1 send nothing.
     */
    private void submitBindState(boolean isSuccess){
        LogUtil.iT(TAG, "bindType:" + bindType);
        if (bindType == ThirdPlatFromType.FB.index){
            SubmitExtraDataUtil.submitOrSaveData(isSuccess?534:533);
        }else if (bindType == ThirdPlatFromType.Google.index){
            SubmitExtraDataUtil.submitOrSaveData(isSuccess?536:535);
        }else if (bindType == ThirdPlatFromType.Twitter.index){
            SubmitExtraDataUtil.submitOrSaveData(isSuccess?538:537);
        }

    }
    /**
     * Installed on BindThirdAccountUtil by twitterLogin, so it receives outcomes for the
     * bindAccount calls made from onClick. On failure the result is only reported and the dialog
     * stays open for another try.
     */
    BindAccountCallBack bindAccountCallBack = new BindAccountCallBack() {
        @Override
        public void bindSuccess(long bindState) {
            LogUtil.iT(TAG, "bindState:" + bindState);
            submitBindState(true);
            // Dismissing first delivers loginResult to CKSDK before any bind reward is requested.
            dialogDismiss();
            if (initParam.openBindReward == 1) {
                boolean bindRole = false;
                // bindRole becomes true only when extra data exists and its role ID is empty. A
                // null extra data object, or a non-empty role ID, leaves it false.
                if (!(CKUser.getInstance().getExtraData() == null || !TextUtils.isEmpty(CKUser.getInstance().getExtraData().getRoleID()))) {
                    bindRole = true;
                }
                CKAccountCenter.getInstance().bindGift(bindRole);
            }
        }

        @Override
        public void bindFail() {
            LogUtil.iT(TAG, "bindFail:");
            submitBindState(false);
        }
    };

    /**
     * Styles the Twitter button to match the other rows and registers bindAccountCallBack with the
     * shared BindThirdAccountUtil. Since it runs from initView, the callback is in place before
     * any row can be clicked.
     */
    private void twitterLogin() {
        LogUtil.iT(TAG, "twitterLogin:");
        bt_bind_twlogin.setText(mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bind_twitter")));
        bt_bind_twlogin.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        bt_bind_twlogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(UniR.getDimenId("ck_account_text_size")));
        BindThirdAccountUtil.getInstance(mContext).setBindCallBack(bindAccountCallBack);
        // The button is handed to the util, so the Twitter bind flow is driven from there rather
        // than by bindAccount in onClick.
        BindThirdAccountUtil.getInstance(mContext).initBindTwitterLoginButton(bt_bind_twlogin);
    }

    @Override
    public void onClick(View v) {
        // Each branch resolves its ID by name through ResourceUtils at click time. In every bind
        // branch, bindType is set before the bind starts so that a later callback reports the
        // right platform.
        int id = v.getId();
        if (id == ResourceUtils.getId(mContext, "ll_bind_fblogin")) {
            bindType =  ThirdPlatFromType.FB.index;
            LogUtil.iT(TAG, "fb登录");
            BindThirdAccountUtil.getInstance(mContext).bindAccount(ThirdPlatFromType.FB.index);
        } else if (id == ResourceUtils.getId(mContext, "ll_bind_gglogin")) {
            LogUtil.iT(TAG, "谷歌登录");
            bindType =  ThirdPlatFromType.Google.index;
            BindThirdAccountUtil.getInstance(mContext).bindAccount(ThirdPlatFromType.Google.index);
        } else if (id == ResourceUtils.getId(mContext, "ll_bind_vklogin")) {
            LogUtil.iT(TAG, "Vk登录");
            bindType =  ThirdPlatFromType.vk.index;
            BindThirdAccountUtil.getInstance(mContext).bindAccount(ThirdPlatFromType.vk.index);
       }else if (id == ResourceUtils.getId(mContext, "ll_bind_ckaccount")) {
            LogUtil.iT(TAG, "Nimbus账号绑定");
            bindType =  ThirdPlatFromType.CK.index;
            BindCKAccountDialog bindCKAccountDialog = new BindCKAccountDialog(mContext,loginResult);
            bindCKAccountDialog.show();
            // hide() skips dialogDismiss, so loginResult is not delivered here. The child dialog
            // receives it instead.
            hide();
        } else if (id == ResourceUtils.getId(mContext, "iv_bind_close")) {
            dialogDismiss();
        } else if (id == ResourceUtils.getId(mContext, "bt_bind_twlogin")) {
            LogUtil.iT(TAG, "bt_bind_twlogin");
            bindType =  ThirdPlatFromType.Twitter.index;
            // This branch does not call bindAccount; it only records bindType and submits 136. The
            // login itself runs through the button set up in twitterLogin.
            SubmitExtraDataUtil.submitOrSaveData(136);
        }else if (id == ResourceUtils.getId(mContext, "ll_bind_100d_account")) {
            LogUtil.iT(TAG, "ll_bind_100d_account");
            bindType =  ThirdPlatFromType.VI100D.index;
            // As with the CK row, hide() keeps loginResult from being delivered here; the 100D
            // child dialog receives it.
            TravelletBind100DDialog travelletRegisterDialog = new TravelletBind100DDialog(mContext,loginResult);
            travelletRegisterDialog.show();
            hide();
        }
    }


    /**
     * Routing the back key through dialogDismiss delivers loginResult, just as the close icon
     * does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dialogDismiss();
    }

}
