package com.ck.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.widget.*;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class WidgetDialogTest extends GameTestBase {

    private String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    private void login() throws Exception {
        CKUser.getInstance().login();
        idle();
        click(dialog(), "btnCkAgree");
        awaitHeard("login 10001");
        await(() -> server.getEvents().size() == 2);
    }

    private Intent store(String button) {
        Dialog d = new GTGoogleDialog(activity);
        d.show();
        click(d, button);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void js(Object page, String name) throws Exception {
        Method m = page.getClass().getMethod(name);
        assertNotNull(m.getAnnotation(JavascriptInterface.class));
        m.setAccessible(true);
        m.invoke(page);
        idle();
    }

    /** Presses and lets go of back once the dialog's window is up, and runs what that posts. */
    private void back(Dialog d) {
        idle();
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void storeDialogPicksStoreAndPostsEvents() throws Exception {
        String pkg = activity.getPackageName();
        param("HuaWeiAppId", "77");
        Intent i = store("bt_gotoStore_ok");
        assertEquals("com.huawei.appmarket.intent.action.AppDetail", i.getAction());
        param("HuaWeiAppId", null);
        param("onestorePid", "P9");
        assertEquals("https://onesto.re/P9", store("bt_gotoStore_feedback").getDataString());
        param("onestorePid", null);
        assertEquals("http://play.google.com/store/apps/details?id=" + pkg, store("bt_gotoStore_ok").getDataString());
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(play);
        i = store("bt_gotoStore_feedback");
        assertEquals("market://details?id=" + pkg, i.getDataString());
        assertNull(store("bt_gotostore_cancel"));
        await(() -> server.getEvents().size() == 5);
        for (int n = 0; n < 5; n++) {
            assertEquals(n < 4 ? 504 : 505, server.getEvents().get(n).getInt("type"));
        }
    }

    @Test
    public void operatingDialogLoadsSavedPage() throws Exception {
        login();
        CKUser.getInstance().setOpenActListener(new OperatingDialog.OpenActListener() {
            public void onOpenAct() {
                heard.add("open");
            }

            public void onCloseAct() {
                heard.add("close");
            }
        });
        SPUtil.setString(activity, "act9", "{\"activityUrl\":\"http://127.0.0.1/act?tab=2\"}");
        Dialog d = new OperatingDialog(activity, "act9", "r 7", "s1", null);
        d.show();
        assertEquals("http://127.0.0.1/act?tab=2&appId=1001&subAppId=1002&channelId=10&userId=10001&roleId=r+7&serverId=s1"
                + "&fromArea=&language=en-US", shadowOf((WebView) view(d, "web_operation")).getLastLoadedUrl());
        click(d, "iv_operation_close");
        assertFalse(d.isShowing());
        d = new OperatingDialog(activity, "act9", "", "s1", "x");
        d.show();
        assertEquals("Role or server missing, the activity cannot open", toast());
        assertNull(shadowOf((WebView) view(d, "web_operation")).getLastLoadedUrl());
        back(d);
        assertFalse(d.isShowing());
        assertEquals(Arrays.asList("open", "close", "open", "close"), heard.subList(heard.indexOf("open"), heard.size()));
    }

    @Test
    public void permissionDialogClosesThenAnswers() throws Exception {
        for (String button : new String[] {"btnCkOk", "btnCkCancel"}) {
            PermissionDialog d = new PermissionDialog(activity);
            d.setOnAgreeClickListener(new PermissionDialog.OnAgreeClickListener() {
                public void onAgree(Dialog x) {
                    heard.add("agree " + x.isShowing());
                }

                public void onCancel(Dialog x) {
                    heard.add("cancel " + x.isShowing());
                }
            });
            d.show();
            d.setPermissionTitle("Storage");
            d.setPermissionContent("To save");
            assertEquals("Storage To save", text(d, "tv_permission_title") + " " + text(d, "tv_permission_content"));
            click(d, button);
        }
        assertEquals(Arrays.asList("init", "agree false", "cancel false"), heard);
    }

    @Test
    public void webPopupLoadsActiveUrlAndAnswersPage() throws Exception {
        param("active_url", "http://127.0.0.1/pop?from=game");
        Dialog d = new WebPopupDialog(activity);
        d.show();
        WebView w = view(d, "web_operation");
        ShadowWebView page = shadowOf(w);
        String q = "AppId=1001&AppChildId=1002&channelId=10&langu=en-US";
        assertEquals("http://127.0.0.1/pop?from=game&" + q, page.getLastLoadedUrl());
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(w, "http://127.0.0.1/next"));
        assertEquals("http://127.0.0.1/next?" + q, page.getLastLoadedUrl());
        page.pushEntryToHistory("a");
        page.pushEntryToHistory("b");
        back(d);
        assertEquals("a", w.getOriginalUrl());
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Object js = page.getJavascriptInterface("activity_Popup");
        js(js, "SVDidClickCloseAllDayButton");
        assertEquals(1, SPUtil.getInt(activity, today, -1));
        js(js, "SVDidClickCloseAllDayButton");
        assertEquals(0, SPUtil.getInt(activity, today, -1));
        assertTrue(d.isShowing());
        js(js, "SVDidClickCloseButton");
        assertFalse(d.isShowing());
        d.show();
        w.clearHistory();
        back(d);
        assertFalse(d.isShowing());
    }
}
