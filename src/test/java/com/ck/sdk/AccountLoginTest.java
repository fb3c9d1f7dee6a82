/*
 * Robolectric tests of the SDK's login flow against a local PlatformServer: each test drives
 * CKUser.login() and then checks the dialogs shown, what the game listener heard, the saved
 * preferences, and which requests and event types the server received. The static helpers post
 * JSON straight to the server to seed accounts and count requests, and AccountLogoutTest reuses
 * them. The instance helpers wait on the heard list, the server's events or the current dialog.
 * Tests that need a logged-in guest call firstLogin, which agrees to the terms and waits for uid
 * 10001.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.account.widget.BindAccountTipsDialog;
import com.ck.sdk.account.widget.LoginDialog;
import com.ck.sdk.account.widget.LoginFailTipsDialog;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.widget.CkAgreeClauseDialog;
import com.ck.sdk.widget.CustomDialog;
import com.ck.stubs.server.PlatformServer;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class AccountLoginTest extends GameTestBase {

    /**
     * Sends body as a raw POST to the test server and parses the whole reply; the \A delimiter
     * matches only the start of input, so next() returns the entire stream as one token.
     */
    static JSONObject post(PlatformServer server, String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        InputStream in = c.getInputStream();
        return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
    }

    /** A server account bound to a CK name (type 1, with password) or a 100D member (type 6); gives its uid. */
    static String account(PlatformServer server, int type, String id, String password) throws Exception {
        // Registering first yields a fresh uid and session; the bind call then attaches the
        // third-party id, with the password sent as its MD5 and an empty string for a type without
        // one.
        JSONObject reg = post(server, "/account/register", new JSONObject());
        String uid = reg.getJSONObject("user").getString("n");
        post(server, "/account/bind", new JSONObject().put("platformType", type).put("uid", uid)
                .put("token", reg.getJSONObject("session").getString("d")).put("thirdId", id)
                .put("thirdToken", password == null ? "" : MD5.md5(password)));
        return uid;
    }

    /**
     * Reduces the recorded events to their type numbers, so tests can check membership with
     * containsAll regardless of order or extra events.
     */
    static List<Integer> events(PlatformServer server) {
        List<Integer> types = new ArrayList<Integer>();
        for (JSONObject e : server.getEvents()) {
            types.add(e.optInt("type"));
        }
        return types;
    }

    /**
     * Counts the requests that hit exactly this path; used to tell token logins apart from
     * registrations and password logins.
     */
    static int requests(PlatformServer server, String path) {
        int n = 0;
        for (PlatformServer.ReceivedRequest r : server.getRequests()) {
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    void awaitEvents(final Integer... types) throws Exception {
        await(() -> events(server).containsAll(Arrays.asList(types)));
    }

    /**
     * Polls, because the dialog appears only after a server answer and must be both of the given
     * class and still showing.
     */
    void awaitDialog(final Class<?> type) throws Exception {
        await(() -> type.isInstance(dialog()) && dialog().isShowing());
    }

    String text(Dialog d, String id) {
        return this.<TextView>view(d, id).getText().toString();
    }

    /** First start: agree to the terms, which registers a guest. */
    String firstLogin() throws Exception {
        CKUser.getInstance().login();
        Dialog terms = dialog();
        view(terms, "btnCkAgree").performClick();
        awaitHeard("login 10001");
        return "10001";
    }

    @Test
    public void firstLoginShowsTermsAndRegistersAGuest() throws Exception {
        CKUser.getInstance().login();
        Dialog terms = dialog();
        assertTrue(terms instanceof CkAgreeClauseDialog);
        assertTrue(text(terms, "tvCkAgreeOne").startsWith("Terms of Service:"));
        assertTrue(text(terms, "tvCkAgreeTwo").startsWith("Privacy Policy:"));
        assertEquals(View.VISIBLE, view(terms, "ll_ck_caluse2").getVisibility());
        // Agreeing ticks both checkboxes, closes the terms dialog and stores isAgree before the
        // guest registration starts.
        view(terms, "btnCkAgree").performClick();
        assertTrue(((CheckBox) view(terms, "cbCKAgreeOne")).isChecked() && ((CheckBox) view(terms, "cbCKAgreeTwo")).isChecked());
        assertFalse(terms.isShowing());
        assertTrue(SPUtil.getBoolean(activity, "isAgree", false));
        // The CustomDialog spinner shows while the registration request runs and is gone once the
        // listener hears the login.
        assertTrue(dialog() instanceof CustomDialog && dialog().isShowing());
        awaitHeard("login 10001");
        assertFalse(dialog().isShowing());
        // The first guest on this server gets uid 10001, and the login result carries channel 10,
        // app id 1001 and a 32-character token.
        assertEquals(Arrays.asList("10001", "10", "1001"), Arrays.asList(lastLogin.getUserId(), lastLogin.getChannel(), lastLogin.getCkAppId()));
        assertEquals(32, lastLogin.getToken().length());
        awaitEvents(111, 113);
    }

    @Test
    public void nextLoginUsesTheSavedUidAndLoginToken() throws Exception {
        firstLogin();
        heard.clear();
        // This second login goes through /account/tokenLogin with the saved token, so
        // /account/register stays at the single call made by firstLogin.
        CKUser.getInstance().login();
        awaitHeard("login 10001");
        assertEquals(1, requests(server, "/account/tokenLogin"));
        assertEquals(1, requests(server, "/account/register"));
    }

    @Test
    public void savedCkAccountLogsInWithItsMd5PasswordAndAWrongOneOpensTheLoginDialog() throws Exception {
        String uid = account(server, 1, "hero", "secret");
        // Saved CK credentials with no saved token make login sign in with the password.
        SPAccountUtil.setUsername(activity, "hero");
        SPAccountUtil.setPassword(activity, "secret");
        CKUser.getInstance().login();
        awaitHeard("login " + uid);
        awaitEvents(210, 212);
        // Clearing the token forces the password path again, this time with a wrong password,
        // which opens LoginDialog and records event 214 instead of calling the listener.
        SPAccountUtil.setLoginToken(activity, "");
        SPAccountUtil.setPassword(activity, "wrong");
        CKUser.getInstance().login();
        awaitDialog(LoginDialog.class);
        awaitEvents(214);
        // The failed attempt adds nothing to heard; only init and the first login are there.
        assertEquals(Arrays.asList("init", "login " + uid), heard);
    }

    @Test
    public void saved100DMemberLogsInAsThatMember() throws Exception {
        String uid = account(server, 6, "M77", null);
        // A saved ravelletLoginId alone is enough for login to come back as the uid bound to that
        // member id.
        SPUtil.setString(activity, "ravelletLoginId", "M77");
        CKUser.getInstance().login();
        awaitHeard("login " + uid);
    }

    @Test
    public void failedTokenLoginOfAGuestOffersRetryAndBackToTheLoginDialog() throws Exception {
        firstLogin();
        String token = SPAccountUtil.getLoginToken(activity);
        // A stale token makes the token login fail and show LoginFailTipsDialog.
        SPAccountUtil.setLoginToken(activity, "stale");
        CKUser.getInstance().login();
        awaitDialog(LoginFailTipsDialog.class);
        // The good token is put back before retry, so the retried token login succeeds as 10001.
        SPAccountUtil.setLoginToken(activity, token);
        heard.clear();
        click(dialog(), "bt_login_fail_retry");
        awaitHeard("login 10001");
        SPAccountUtil.setLoginToken(activity, "stale");
        CKUser.getInstance().login();
        awaitDialog(LoginFailTipsDialog.class);
        click(dialog(), "bt_login_fail_back");
        assertTrue(dialog() instanceof LoginDialog && dialog().isShowing());
        // Three token logins: the stale one, the retry and the second stale one; firstLogin used
        // /account/register instead.
        assertEquals(3, requests(server, "/account/tokenLogin"));
    }

    @Test
    public void loginDialogShowsOpenPlatformsAndLogsInWithACkAccountOrShowsTheError() throws Exception {
        String uid = account(server, 1, "hero", "secret");
        // With VK and Twitter switched off, only the Facebook and Google buttons stay visible.
        param("openVkAccount", "0");
        param("openTwitterLogin", "0");
        new CKAccountUser(activity);
        // With isLogoutSucc set, login opens LoginDialog directly.
        SPUtil.setBoolean(activity, "isLogoutSucc", true);
        CKUser.getInstance().login();
        final Dialog d = dialog();
        assertTrue(d instanceof LoginDialog);
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE), Arrays.asList(view(d, "bt_login_fb").getVisibility(),
                view(d, "bt_login_google").getVisibility(), view(d, "bt_login_twitter").getVisibility(), view(d, "bt_login_vk").getVisibility()));
        this.<TextView>view(d, "et_login_account").setText("hero");
        this.<TextView>view(d, "et_login_password").setText("bad");
        click(d, "bt_login_ck");
        // A wrong password keeps the dialog open and shows "Wrong password" in tv_login_error.
        await(() -> text(d, "tv_login_error").equals("Wrong password"));
        this.<TextView>view(d, "et_login_password").setText("secret");
        click(d, "bt_login_ck");
        awaitHeard("login " + uid);
        assertFalse(d.isShowing());
        // A successful dialog login clears isLogoutSucc and saves the typed password, so the
        // following login succeeds without the dialog.
        assertFalse(SPUtil.getBoolean(activity, "isLogoutSucc", true));
        assertEquals("secret", SPAccountUtil.getPassword(activity));
        heard.clear();
        CKUser.getInstance().login();
        awaitHeard("login " + uid);
        assertEquals("secret", SPAccountUtil.getPassword(activity));
    }

    @Test
    public void loginDialogSignsInWithGoogleThroughTheForwardedResult() throws Exception {
        SPUtil.setBoolean(activity, "isLogoutSucc", true);
        CKUser.getInstance().login();
        Dialog d = dialog();
        ShadowActivity shadow = shadowOf(activity);
        click(d, "bt_login_google");
        // The Google button starts the sign-in activity with request code 9002; its result comes
        // back through CKSDK.onActivityResult.
        assertEquals(9002, shadow.getNextStartedActivityForResult().requestCode);
        // A cancelled result leaves the login dialog open for another try.
        CKSDK.getInstance().onActivityResult(9002, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(d.isShowing());
        click(d, "bt_login_google");
        // A successful result with an id and id token logs in, creating uid 10001 since this test
        // seeded no accounts.
        CKSDK.getInstance().onActivityResult(shadow.getNextStartedActivityForResult().requestCode, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInClient.EXTRA_ID, "g-1").putExtra(GoogleSignInClient.EXTRA_ID_TOKEN, "gt"));
        awaitHeard("login 10001");
        assertFalse(d.isShowing());
        assertEquals(Arrays.asList("init", "login 10001"), heard);
    }

    @Test
    public void noNetworkToastsAndSendsNoRequest() throws Exception {
        // With no active network, login stops before any dialog or request and only the toast
        // appears.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CKUser.getInstance().login();
        idle();
        assertEquals("Network unavailable. Please check your connection.", toast());
        assertEquals(null, dialog());
        assertTrue(server.getRequests().isEmpty());
    }

    @Test
    public void bindPromptHoldsTheLoginOnceTheCountIsReachedAndTheTimeHasCome() throws Exception {
        firstLogin();
        // firstLogin was the first login; with a prompt count of 2 but a prompt time an hour
        // ahead, the second login goes straight through.
        server.setBindPromptLogins(2);
        server.setBindPromptTime(System.currentTimeMillis() + 3600000L);
        heard.clear();
        CKUser.getInstance().login();
        awaitHeard("login 10001");
        // Count 3 matches this third login and time 0 has passed, so BindAccountTipsDialog appears
        // and the listener hears nothing until "later" is pressed.
        server.setBindPromptLogins(3);
        server.setBindPromptTime(0L);
        heard.clear();
        CKUser.getInstance().login();
        awaitDialog(BindAccountTipsDialog.class);
        assertTrue(heard.isEmpty());
        click(dialog(), "bt_bind_tips_later");
        // Pressing "later" delivers the held login.
        assertEquals(Arrays.asList("login 10001"), heard);
    }
}
