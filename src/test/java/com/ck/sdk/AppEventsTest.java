/*
 * Robolectric tests of CKAppEvents, whose calls reach Firebase only while plugin_7 names a plugin
 * class; results are checked through the names in FirebaseAnalytics.getLoggedEvents. PaidEvents is
 * a plugin that records payments, so subscription reporting can be checked. login() drives one
 * login, optionally pressing a dialog button, and waits until heard gains a new login entry,
 * returning its uid.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ck.sdk.adapter.CKAppEventsAdapter;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.files.SPUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

public class AppEventsTest extends GameTestBase {

    /**
     * Static so the PaidEvents instance the SDK creates from plugin_7 can reach it.
     */
    static final List<String> paid = new ArrayList<String>();

    public static class PaidEvents extends CKAppEventsAdapter {
        public PaidEvents(Activity activity) {
        }

        @Override
        public void paySucess(PayParams data) {
            paid.add(data.getPrice() + " " + data.getCurrency());
        }
    }

    private List<String> logged() {
        List<String> names = new ArrayList<String>();
        for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.getInstance(activity).getLoggedEvents()) {
            names.add(e.getName());
        }
        return names;
    }

    private UserExtraData data(int callType, String level) {
        UserExtraData d = new UserExtraData();
        d.setCallType(callType);
        d.setRoleLevel(level);
        return d;
    }

    private String login(String button) throws Exception {
        // Remembers heard's size so the wait below only accepts a login heard after this call.
        final int before = heard.size();
        CKUser.getInstance().login();
        idle();
        if (button != null) {
            click(dialog(), button);
        }
        await(new Callable<Boolean>() {
            public Boolean call() {
                return heard.size() > before && heard.get(heard.size() - 1).startsWith("login ");
            }
        });
        // Drops the six-character "login " prefix, leaving the uid.
        return heard.get(heard.size() - 1).substring(6);
    }

    @Test
    public void newGuestReportsRegisterAndEveryLoginReportsLogin() throws Exception {
        // A new guest logs complete_registration then login; a token login adds only login, and a
        // guest created after switching adds both again.
        login("btnCkAgree");
        assertEquals(Arrays.asList("complete_registration", "login"), logged());
        login(null);
        assertEquals(Arrays.asList("complete_registration", "login", "login"), logged());
        CKUser.getInstance().logout();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return dialog().isShowing() && view(dialog(), "bt_switch_tips_switch") != null;
            }
        });
        click(dialog(), "bt_switch_tips_switch");
        awaitHeard("logout");
        login("bt_login_guest");
        assertEquals(Arrays.asList("complete_registration", "login", "login", "complete_registration", "login"), logged());
    }

    @Test
    public void callsReachFirebaseWithTheirNames() throws Exception {
        CKAppEvents events = CKAppEvents.getInstance();
        // Of the three payment calls only one name appears, ck_purchase_canceled, and the empty
        // event name logs nothing; the eight typed events give seven names, with type 1 at level 2
        // giving ck_important_level_2.
        events.payStart(new PayParams());
        events.payFail(new PayParams());
        events.paySucess(new PayParams());
        events.toOLStore();
        events.setEvent("level_up");
        events.setEvent("");
        for (int type : new int[] {1, 2, 3, 4, 6, 7, 8, 10}) {
            events.setEvent(data(type, "2"));
        }
        assertEquals(Arrays.asList("ck_purchase_canceled", "ck_to_store", "level_up", "ck_important_level_2",
                "tutorial_complete", "ck_create_user", "ck_unlock_yamen", "ck_join_group", "ck_world_chat",
                "ck_important_level_2"), logged());
    }

    @Test
    public void levelRuleReportsEveryFourthLevelFromTwoToEight() throws Exception {
        // Of these levels only 2, 6 and -2 are reported; 1, 3, 8, 10 and 14 are not.
        for (String level : new String[] {"1", "2", "3", "6", "8", "10", "14", "-2"}) {
            CKAppEvents.getInstance().setEvent(data(1, level));
        }
        assertEquals(Arrays.asList("ck_important_level_2", "ck_important_level_6", "ck_important_level_-2"), logged());
    }

    @Test
    public void withoutPluginEveryCallIsIgnored() throws Exception {
        // With no plugin class, init, login, register and every event are dropped, so Firebase
        // logs nothing.
        param("plugin_7", null);
        CKAppEvents events = CKAppEvents.getInstance();
        events.init();
        events.login("1");
        events.register("1");
        events.payFail(new PayParams());
        events.toOLStore();
        events.setEvent("level_up");
        events.setEvent(data(2, "1"));
        idle();
        assertTrue(logged().isEmpty());
    }

    private void awaitSub(final String key, final String orderId) throws Exception {
        // Asks for the user's subscription info and waits until the order id is saved under the
        // key uid_product.
        CKAppEvents.getInstance().getSubInfo(activity);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return orderId.equals(SPUtil.getString(activity, key, ""));
            }
        });
    }

    @Test
    public void laterSubscriptionOrderIsReportedAsPayment() throws Exception {
        String uid = login("btnCkAgree");
        paid.clear();
        param("plugin_7", PaidEvents.class.getName());
        CKAppEvents.getInstance().init();
        // The first order seen for uid_vip is only saved; the later, different order o2 reaches
        // the plugin's paySucess as 45 CNY.
        server.addSubOrder(uid, "vip", "o1", 30);
        awaitSub(uid + "_vip", "o1");
        assertTrue(paid.isEmpty());
        server.addSubOrder(uid, "vip", "o2", 45);
        awaitSub(uid + "_vip", "o2");
        assertEquals(Arrays.asList("45 CNY"), paid);
    }

    @Test
    public void badSubscriptionEntryStopsTheList() throws Exception {
        String uid = login("btnCkAgree");
        server.addSubOrder(uid, "vip", "o1", 30);
        // An entry with no product ends the list: vip o1 before it is saved, gold g1 after it is
        // not.
        server.addSubOrder(uid, null, "o2", 30);
        server.addSubOrder(uid, "gold", "g1", 10);
        awaitSub(uid + "_vip", "o1");
        assertEquals("", SPUtil.getString(activity, uid + "_gold", ""));
    }
}
