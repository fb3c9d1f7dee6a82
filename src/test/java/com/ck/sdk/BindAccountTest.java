/*
 * Robolectric tests of CKUser.bindAccount and the account center. A guest logs in and picks a row
 * in BindAccountDialog, then signIn answers the started sign-in activity through
 * CKSDK.onActivityResult, after which the listener hears "bind N" with the new bind state. Tests
 * check the dialogs, toasts, stored bind state, Firebase's First_BindAccount count, and the
 * server's requests and event types. They also cover CK account and 100D member binds, bind
 * rewards, a recreated activity and a rejected bind.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.account.widget.AccountCenterDialog;
import com.ck.sdk.account.widget.BindAccountDialog;
import com.ck.sdk.account.widget.BindAccountTipsDialog;
import com.ck.sdk.account.widget.BindSuccessToRewardDialog;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.stubs.server.PlatformServer;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.vk.api.sdk.VK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class BindAccountTest extends GameTestBase {

    /**
     * Agrees to the terms so a new guest registers, and returns its uid once the login result
     * arrives.
     */
    private String guest() throws Exception {
        CKUser.getInstance().login();
        click(dialog(), "btnCkAgree");
        await(() -> lastLogin != null);
        return lastLogin.getUserId();
    }

    /** Answers the sign-in Intent started under the code with an account id and token. */
    private void signIn(int code, String idKey, String tokenKey, String id) {
        // Fails unless the last sign-in was started with the expected request code, then feeds
        // back a successful result whose token is "token-" plus the id.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(code, started.requestCode);
        CKSDK.getInstance().onActivityResult(code, Activity.RESULT_OK,
                new Intent().putExtra(idKey, id).putExtra(tokenKey, "token-" + id));
    }

    /**
     * Opens the bind dialog, presses a platform row and answers that platform's sign-in; returns
     * the dialog so the caller can check whether it closed.
     */
    private Dialog bindThird(String row, int code, String idKey, String tokenKey, String id) {
        CKUser.getInstance().bindAccount();
        Dialog d = dialog();
        click(d, row);
        signIn(code, idKey, tokenKey, id);
        return d;
    }

    private List<Integer> events() {
        List<Integer> types = new ArrayList<Integer>();
        for (JSONObject e : server.getEvents()) {
            types.add(e.optInt("type"));
        }
        return types;
    }

    private void awaitEvents(Integer... types) throws Exception {
        await(() -> events().containsAll(Arrays.asList(types)));
    }

    private int requests(String path) {
        int n = 0;
        for (PlatformServer.ReceivedRequest r : server.getRequests()) {
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    private int firstBindEvents() {
        int n = 0;
        for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.getInstance(activity).getLoggedEvents()) {
            n += e.getName().equals("First_BindAccount") ? 1 : 0;
        }
        return n;
    }

    private String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    @Test
    public void bindAccountShowsTipsOnceThenTheBindDialog() throws Exception {
        guest();
        // With isShowBindTips set, the first bindAccount shows the tips dialog and clears the
        // flag, so the second goes to BindAccountDialog.
        SPUtil.setBoolean(activity, "isShowBindTips", true);
        CKUser.getInstance().bindAccount();
        assertTrue(dialog() instanceof BindAccountTipsDialog);
        assertFalse(SPUtil.getBoolean(activity, "isShowBindTips", true));
        CKUser.getInstance().bindAccount();
        Dialog d = dialog();
        assertTrue(d instanceof BindAccountDialog && d.isShowing());
        // All six rows are shown and enabled for an unbound guest.
        for (String row : new String[]{"ll_bind_fblogin", "ll_bind_gglogin", "ll_bind_twlogin", "ll_bind_vklogin",
                "ll_bind_ckaccount", "ll_bind_100d_account"}) {
            assertTrue(row, view(d, row).isShown() && view(d, row).isEnabled());
        }
        assertEquals("Bind Facebook", text(d, "tv_bind_fblogin"));
        awaitEvents(530);
        // The two params are read in by the initSDK call that follows; after it, the CK account
        // and VK rows are hidden.
        param("closeRegisterOwnAccount", "1");
        param("openVkAccount", "0");
        CKAccountSDK.getInstance().initSDK(activity, CKSDK.getInstance().getSDKParams());
        CKUser.getInstance().bindAccount();
        d = dialog();
        assertFalse(view(d, "ll_bind_ckaccount").isShown() || view(d, "ll_bind_vklogin").isShown());
        assertTrue(view(d, "ll_bind_fblogin").isShown());
    }

    @Test
    public void thirdPartyRowsBindTheirAccountsToTheUid() throws Exception {
        guest();
        Dialog d = bindThird("ll_bind_fblogin", LoginManager.REQUEST_CODE, LoginManager.EXTRA_USER_ID, LoginManager.EXTRA_TOKEN, "fb1");
        // After Facebook the state is 4, stored both through SPAccountUtil and under bindstate,
        // and the dialog closes with a toast.
        awaitHeard("bind 4");
        assertFalse(d.isShowing());
        assertEquals("Bind success", toast());
        assertEquals(4L, SPAccountUtil.getBindState(activity));
        assertEquals(4L, SPUtil.getLong(activity, "bindstate", 0L));
        bindThird("ll_bind_gglogin", 9002, GoogleSignInClient.EXTRA_ID, GoogleSignInClient.EXTRA_ID_TOKEN, "g1");
        // The state grows with each bind: Google alone gives 8 (see the recreated-activity test),
        // so 4 + 8 = 12; VK then adds 32 to reach 44.
        awaitHeard("bind 12");
        bindThird("ll_bind_vklogin", VK.REQUEST_CODE, VK.EXTRA_USER_ID, VK.EXTRA_ACCESS_TOKEN, "vk1");
        awaitHeard("bind 44");
        CKUser.getInstance().bindAccount();
        d = dialog();
        // Twitter is bound through its own button, bt_bind_twlogin, rather than a row, and adds 16
        // for 60.
        click(d, "bt_bind_twlogin");
        signIn(TwitterLoginButton.REQUEST_CODE, TwitterLoginButton.EXTRA_USER_ID, TwitterLoginButton.EXTRA_TOKEN, "tw1");
        awaitHeard("bind 60");
        awaitEvents(534, 536, 136, 538);
        // Four binds log First_BindAccount only once.
        assertEquals(1, firstBindEvents());
        CKUser.getInstance().bindAccount();
        d = dialog();
        // Bound platforms are disabled and relabelled, while the CK account row stays available.
        assertFalse(view(d, "ll_bind_fblogin").isEnabled() || view(d, "ll_bind_gglogin").isEnabled()
                || view(d, "ll_bind_vklogin").isEnabled() || view(d, "bt_bind_twlogin").isEnabled());
        assertTrue(view(d, "ll_bind_ckaccount").isEnabled());
        assertEquals("Google bound", text(d, "tv_bind_gglogin"));
        assertEquals("Twitter bound", text(d, "bt_bind_twlogin"));
    }

    @Test
    public void bindAfterTheActivityIsRecreatedSignsInFromTheNewOne() throws Exception {
        guest();
        CKUser.getInstance().bindAccount();
        // The first Google sign-in is started and its dialog dismissed without an answer; after
        // recreation the bind starts again, and its sign-in must come from the new GameActivity,
        // which counts one started activity.
        click(dialog(), "ll_bind_gglogin");
        dialog().dismiss();
        GameActivity game = recreateActivity();
        bindThird("ll_bind_gglogin", 9002, GoogleSignInClient.EXTRA_ID, GoogleSignInClient.EXTRA_ID_TOKEN, "g1");
        assertEquals(1, game.startedForResult);
        awaitHeard("bind 8");
    }

    @Test
    public void rejectedBindToastsAndKeepsTheDialogOpen() throws Exception {
        guest();
        // With a stale token the bind is rejected: event 533, an expired-login toast, the dialog
        // stays open and the bind state stays 0.
        SPAccountUtil.setLoginToken(activity, "stale");
        Dialog d = bindThird("ll_bind_fblogin", LoginManager.REQUEST_CODE, LoginManager.EXTRA_USER_ID, LoginManager.EXTRA_TOKEN, "fb1");
        awaitEvents(533);
        assertEquals("Your login has expired, please log in again", toast());
        assertTrue(d.isShowing());
        assertEquals(0L, SPAccountUtil.getBindState(activity));
        assertFalse(heard.contains("bind 4"));
    }

    @Test
    public void bindGiftOnBindAndOnEnterGame() throws Exception {
        // openBindReward is read by the initSDK call that follows.
        param("openBindReward", "1");
        CKAccountSDK.getInstance().initSDK(activity, CKSDK.getInstance().getSDKParams());
        guest();
        UserExtraData data = new UserExtraData();
        // Submitting role data reports the current bind state to the listener, 0 before any bind.
        data.setRoleID("");
        CKUser.getInstance().submitExtraData(data);
        awaitHeard("bind 0");
        bindThird("ll_bind_fblogin", LoginManager.REQUEST_CODE, LoginManager.EXTRA_USER_ID, LoginManager.EXTRA_TOKEN, "fb1");
        // With rewards on, a bind shows BindSuccessToRewardDialog after one /account/bindGift
        // request.
        await(() -> dialog() instanceof BindSuccessToRewardDialog);
        assertEquals(1, requests("/account/bindGift"));
        click(dialog(), "bt_bind_reward_ok");
        heard.clear();
        CKUser.getInstance().submitExtraData(data);
        // This report arrives synchronously, with no wait, and carries state 4; a second bindGift
        // request follows.
        assertEquals(Arrays.asList("bind 4"), heard);
        await(() -> requests("/account/bindGift") == 2);
    }

    @Test
    public void ckAccountBindDeliversTheHeldLoginAndServesLaterLogins() throws Exception {
        // A prompt count of 1 makes the very first guest login stop at BindAccountTipsDialog,
        // holding the login until binding ends.
        server.setBindPromptLogins(1);
        CKUser.getInstance().login();
        click(dialog(), "btnCkAgree");
        await(() -> dialog() instanceof BindAccountTipsDialog);
        click(dialog(), "bt_bind_tips_now");
        Dialog bind = dialog();
        click(bind, "ll_bind_ckaccount");
        Dialog ck = dialog();
        ((EditText) view(ck, "et_bind_ck_account")).setText("hero");
        ((EditText) view(ck, "et_bind_ck_password")).setText("secret1");
        ((EditText) view(ck, "et_bind_ck_password_confirm")).setText("secret2");
        click(ck, "bt_bind_ck_submit");
        // Mismatched passwords are caught in the dialog, which shows an error text.
        assertEquals("The passwords do not match.", text(ck, "tv_bind_ck_error"));
        ((EditText) view(ck, "et_bind_ck_password_confirm")).setText("secret1");
        // No login has been delivered yet; it is held behind the bind.
        assertNull(lastLogin);
        click(ck, "bt_bind_ck_submit");
        awaitHeard("bind 2");
        assertFalse(ck.isShowing() || bind.isShowing());
        String uid = lastLogin.getUserId();
        // The held login is delivered exactly once, after "bind 2".
        assertEquals(1, Collections.frequency(heard, "login " + uid));
        // With the token cleared, a later login still reaches the same uid through the bound CK
        // account.
        SPAccountUtil.setLoginToken(activity, "");
        heard.clear();
        CKUser.getInstance().login();
        awaitHeard("login " + uid);
    }

    @Test
    public void hundredDBindSavesTheMemberForLogin() throws Exception {
        String uid = guest();
        CKUser.getInstance().bindAccount();
        click(dialog(), "ll_bind_100d_account");
        Dialog d = dialog();
        ((EditText) view(d, "et_bind_100d_member_no")).setText("M100");
        click(d, "bt_bind_100d_submit");
        awaitHeard("bind 64");
        // A 100D bind stores the member number under ravelletLoginId and state 64; a later login
        // without a token still returns the same uid.
        assertEquals("M100", SPUtil.getString(activity, "ravelletLoginId", ""));
        assertEquals(64L, SPUtil.getLong(activity, "bindstate", 0L));
        SPAccountUtil.setLoginToken(activity, "");
        heard.clear();
        CKUser.getInstance().login();
        awaitHeard("login " + uid);
    }

    @Test
    public void accountCenterShowsTheUidAndLeadsToBindAndSwitch() throws Exception {
        String uid = guest();
        // showAccountCenter is called from a non-main thread; the test joins it and calls idle()
        // before looking for the dialog.
        Thread game = new Thread(() -> CKUser.getInstance().showAccountCenter());
        game.start();
        game.join();
        idle();
        Dialog d = dialog();
        assertTrue(d instanceof AccountCenterDialog && d.isShowing());
        assertEquals("User ID: " + uid, text(d, "tv_account_center_uid"));
        assertEquals("Not bound to any account yet", text(d, "tv_account_center_bind_state"));
        // The center's bind button opens BindAccountDialog.
        click(d, "bt_account_center_bind");
        assertTrue(dialog() instanceof BindAccountDialog);
        click(dialog(), "ll_bind_fblogin");
        signIn(LoginManager.REQUEST_CODE, LoginManager.EXTRA_USER_ID, LoginManager.EXTRA_TOKEN, "fb1");
        awaitHeard("bind 4");
        CKUser.getInstance().showAccountCenter();
        idle();
        d = dialog();
        // After the Facebook bind the center shows it as bound, and switch logs the now-bound
        // account out with no tips.
        assertEquals("Bound: Facebook", text(d, "tv_account_center_bind_state"));
        click(d, "bt_account_center_switch");
        assertTrue(heard.contains("logout"));
    }
}
