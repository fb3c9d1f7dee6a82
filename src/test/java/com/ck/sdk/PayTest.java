/*
 * Tests the pay flows. These cover the test-payment dialog shown when plugin_2 is removed, the
 * PlayBilling path that reports unpaid and then paid, the age dialog that saves a birthday on the
 * server before paying, and the currency listener and subscription flag. Results are read from
 * heard lines, the latest toast, the last Firebase event name and the requests and events the
 * server recorded.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.ck.sdk.interfaces.CurrencyListener;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.GameState;
import com.ck.stubs.billing.PlayBilling;
import com.ck.stubs.server.PlatformServer;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PayTest extends GameTestBase {

    /**
     * The price 600 shows up in the test dialog's message as "price=600".
     */
    private PayParams gems() {
        PayParams p = new PayParams();
        p.setProductId("gem");
        p.setProductName("Gems");
        p.setPrice(600);
        return p;
    }

    private void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(toast());
            }
        });
    }

    private String lastFirebaseEvent() {
        List<FirebaseAnalytics.LoggedEvent> events = FirebaseAnalytics.getInstance(activity).getLoggedEvents();
        // Returns null when no event has been logged yet.
        return events.isEmpty() ? null : events.get(events.size() - 1).getName();
    }

    /**
     * The first heard line is "init", so waiting for a second line waits for the login callback.
     * That line is "login <uid>", and substring(6) drops the six characters of "login " to leave
     * the user id.
     */
    private String login() throws Exception {
        CKUser.getInstance().login();
        idle();
        click(dialog(), "btnCkAgree");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return heard.size() > 1;
            }
        });
        return heard.get(1).substring(6);
    }

    /**
     * The month is zero-based: month 2 displays as 3 (March), and the picker's positive button
     * sets the date in the age dialog.
     */
    private void pickDate(AgeDialog age, int year, int month, int day) {
        click(age, "btnCheckBirthday");
        DatePickerDialog picker = (DatePickerDialog) dialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void withoutPayPluginTestDialogAnswersTheGame() throws Exception {
        // With plugin_2 removed, re-initialising CKPay leaves it without a pay plugin, so pay()
        // opens the test dialog.
        param("plugin_2", null);
        CKPay.getInstance().init();
        CKPay.getInstance().pay(gems());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No pay plugin: test payment;\nproductId = gem;  price=600;  productName=Gems",
                shadowOf(d).getMessage().toString());
        // The negative button answers with success, giving a pay line and a "Success" toast. The
        // positive button on the second dialog gives result 11 "Failure".
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("pay gem Gems", heard.get(heard.size() - 1));
        assertEquals("Success", toast());
        CKPay.getInstance().pay(gems());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("result 11 Failure", heard.get(heard.size() - 1));
    }

    @Test
    public void googlePlayPayReportsUnpaidAndPaid() throws Exception {
        // The state is cleared first, so the assertion shows that pay() itself set "pay".
        GameState.gameLastState = "";
        CKPay.getInstance().pay(gems());
        assertEquals("pay", GameState.gameLastState);
        awaitHeard("result 11 purchase not paid: gem");
        assertEquals("ck_purchase_canceled", lastFirebaseEvent());
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (JSONObject e : server.getEvents()) {
                    // The test waits for a type-400 event whose pay_sdk is "141" and pay_code is
                    // "gem".
                    if (e.optInt("type") == 400 && "141".equals(e.optString("pay_sdk")) && "gem".equals(e.optString("pay_code"))) {
                        return true;
                    }
                }
                return false;
            }
        });
        // With paid set, the next purchase completes and the game hears the pay line.
        PlayBilling.getInstance().setPaid(true);
        CKPay.getInstance().pay(gems());
        awaitHeard("pay gem Gems");
    }

    @Test
    public void ageDialogSavesBirthdayThenPays() throws Exception {
        String uid = login();
        AgeDialog age = new AgeDialog(activity, gems());
        age.show();
        pickDate(age, 1990, 2, 7);
        assertEquals("1990年3月7日", ((TextView) view(age, "tvBirthdayTime")).getText().toString());
        click(age, "btnAgeAck");
        awaitHeard("result 11 purchase not paid: gem");
        // The picked date 1990, month index 2, day 7 is stored as "19900307" under the logged-in
        // user's id.
        assertEquals(Collections.singletonMap(uid, "19900307"), server.getBirthdays());
        assertFalse(age.isShowing());
    }

    @Test
    public void ageDialogErrorsToastAndKeepItOpenUntilCancel() throws Exception {
        AgeDialog age = new AgeDialog(activity, gems());
        age.show();
        click(age, "btnAgeAck");
        // The ack without a picked date only toasts, and no request is made.
        assertEquals("生年月日を選んでください！", toast());
        pickDate(age, 1990, 2, 7);
        click(age, "btnAgeAck");
        awaitToast("パラメータ欠損");
        int sent = 0;
        for (PlatformServer.ReceivedRequest r : server.getRequests()) {
            sent += r.path.endsWith("/saveBirthday") ? 1 : 0;
        }
        // Before login the birthday request is still sent exactly once, and the answer yields the
        // missing-parameter toast.
        assertEquals(1, sent);
        login();
        click(age, "btnCheckBirthday");
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // The listener is called directly, so year 99 reaches the dialog exactly as given and
        // triggers the format error.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), 99, 0, 1);
        click(age, "btnAgeAck");
        awaitToast("年齢様式エラー");
        // Changing OLHost alters the request URL, and the test expects the internal-error toast.
        // Port 1 on loopback accepts no connection, so the next try gives the communication-error
        // toast.
        param("OLHost", host() + "/?");
        click(age, "btnAgeAck");
        awaitToast("内部エラー、問い合わせに連絡してください");
        param("OLHost", "http://127.0.0.1:1");
        click(age, "btnAgeAck");
        awaitToast("通信エラー");
        // None of the errors closes the dialog or saves a birthday. Only cancel closes it,
        // reporting result 11 and logging ck_purchase_canceled.
        assertTrue(age.isShowing());
        assertTrue(server.getBirthdays().isEmpty());
        click(age, "btnAgeCancle");
        assertFalse(age.isShowing());
        assertEquals("result 11 cancel input birthday", heard.get(heard.size() - 1));
        assertEquals("ck_purchase_canceled", lastFirebaseEvent());
    }

    @Test
    public void currencyReachesTheGameAndSubscriptionFlagIsRead() throws Exception {
        final List<JSONObject> got = new ArrayList<JSONObject>();
        CKPay.getInstance().setCurrencyListener(new CurrencyListener() {
            public void onCurrencySuccess(JSONObject jsonObject) {
                got.add(jsonObject);
            }
        });
        JSONObject currency = new JSONObject().put("gold", 5);
        CKPay.getInstance().onCurrencySuccess(currency);
        // A null currency is not passed on, so the listener receives only the gold object.
        CKPay.getInstance().onCurrencySuccess(null);
        assertEquals(Collections.singletonList(currency), got);
        // The flag is 0 without the param and is read on each call, so setting "1" changes the
        // next answer.
        assertEquals(0, CKPay.getInstance().supportSubscription());
        param("supportSubscription", "1");
        assertEquals(1, CKPay.getInstance().supportSubscription());
    }
}
