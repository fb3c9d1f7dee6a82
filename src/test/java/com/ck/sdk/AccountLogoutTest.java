/*
 * Robolectric tests of CKUser.logout(). A bound account logs out at once and must sign in again
 * through LoginDialog. A guest first sees SwitchAccountTipsDialog, whose message and buttons
 * depend on whether the server forces binding. Accounts and request counts come from
 * AccountLoginTest's static helpers; guestLogin clears heard so each test checks only what
 * follows.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.account.widget.BindAccountDialog;
import com.ck.sdk.account.widget.LoginDialog;
import com.ck.sdk.account.widget.SwitchAccountTipsDialog;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.files.SPUtil;

import java.util.Arrays;

import org.junit.Test;

public class AccountLogoutTest extends GameTestBase {

    private void guestLogin() throws Exception {
        CKUser.getInstance().login();
        view(dialog(), "btnCkAgree").performClick();
        awaitHeard("login 10001");
        heard.clear();
    }

    private Dialog logoutTips() throws Exception {
        CKUser.getInstance().logout();
        await(() -> dialog() instanceof SwitchAccountTipsDialog && dialog().isShowing());
        return dialog();
    }

    private String text(Dialog d, String id) {
        return this.<TextView>view(d, id).getText().toString();
    }

    @Test
    public void logoutOfABoundAccountSwitchesAndTheLoginDialogLogsInAgain() throws Exception {
        String uid = AccountLoginTest.account(server, 1, "hero", "secret");
        SPAccountUtil.setUsername(activity, "hero");
        SPAccountUtil.setPassword(activity, "secret");
        CKUser.getInstance().login();
        awaitHeard("login " + uid);
        // A bound account gets no switch tips: logout is heard directly, isLogoutSucc is stored,
        // the saved bind state reads 0 and /account/forcedBind is never asked.
        CKUser.getInstance().logout();
        idle();
        assertEquals(Arrays.asList("init", "login " + uid, "logout"), heard);
        assertTrue(SPUtil.getBoolean(activity, "isLogoutSucc", false));
        assertEquals(0L, SPAccountUtil.getBindState(activity));
        assertEquals(0, AccountLoginTest.requests(server, "/account/forcedBind"));
        heard.clear();
        // With isLogoutSucc set, login shows LoginDialog rather than reusing the saved password.
        CKUser.getInstance().login();
        Dialog d = dialog();
        assertTrue(d instanceof LoginDialog && d.isShowing());
        this.<TextView>view(d, "et_login_account").setText("hero");
        this.<TextView>view(d, "et_login_password").setText("secret");
        click(d, "bt_login_ck");
        awaitHeard("login " + uid);
        // The dialog login clears the flag, so the next login is a silent token login; it is the
        // test's only /account/tokenLogin because the earlier logins used the password.
        assertFalse(SPUtil.getBoolean(activity, "isLogoutSucc", true));
        CKUser.getInstance().login();
        await(() -> heard.size() == 2);
        assertEquals(Arrays.asList("login " + uid, "login " + uid), heard);
        assertEquals(1, AccountLoginTest.requests(server, "/account/tokenLogin"));
    }

    @Test
    public void logoutOfAGuestOffersSwitchingWhenBindingIsNotForced() throws Exception {
        guestLogin();
        Dialog d = logoutTips();
        assertEquals("This guest account is not bound. If you switch now, you may lose its progress.", text(d, "tv_switch_tips_message"));
        assertEquals(View.VISIBLE, view(d, "bt_switch_tips_switch").getVisibility());
        click(d, "bt_switch_tips_switch");
        assertEquals(Arrays.asList("logout"), heard);
        assertFalse(d.isShowing());
        CKUser.getInstance().login();
        Dialog login = dialog();
        assertTrue(login instanceof LoginDialog);
        // The guest button registers a new guest, so the uid moves on from 10001 to 10002.
        click(login, "bt_login_guest");
        awaitHeard("login 10002");
    }

    @Test
    public void logoutOfAGuestOffersOnlyBindingWhenForcedAndNoTipsOnAServerError() throws Exception {
        guestLogin();
        // Port 1 on localhost takes no connection, so the logout check cannot reach the server;
        // the test expects no dialog left showing.
        param("OLHost", "http://127.0.0.1:1");
        CKUser.getInstance().logout();
        awaitNetworkIdle();
        assertFalse(dialog().isShowing());
        param("OLHost", host());
        // With forced binding the message changes, the switch button is gone and only binding is
        // offered.
        server.setForcedBind(true);
        Dialog d = logoutTips();
        assertEquals("This guest account must be bound before you can switch to another account.", text(d, "tv_switch_tips_message"));
        assertEquals(View.GONE, view(d, "bt_switch_tips_switch").getVisibility());
        click(d, "bt_switch_tips_bind");
        assertTrue(dialog() instanceof BindAccountDialog && dialog().isShowing());
        // Choosing bind opens BindAccountDialog without logging out: nothing is heard and
        // isLogoutSucc stays false.
        assertTrue(heard.isEmpty());
        assertFalse(SPUtil.getBoolean(activity, "isLogoutSucc", false));
    }
}
