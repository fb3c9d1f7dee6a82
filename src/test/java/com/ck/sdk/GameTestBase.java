/*
 * Shared setup for SDK tests under Robolectric. Before each test it nulls the self-typed static
 * instance fields of a fixed list of singleton classes, then starts a PlatformServer on a free
 * port and builds an Activity. It registers a listener that records each callback as a line in
 * heard, initialises CKSDK and points OLHost and Event_Url at the server. Helpers poll conditions
 * while idling the main looper, find dialog views by resource name and change SDK params through
 * reflection. After each test it waits for network work to settle before stopping the server.
 */
package com.ck.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.ck.sdk.account.http.ApiClient;
import com.ck.stubs.server.PlatformServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the game as a game does: the stand-in server on a free loopback port, an Activity,
 * the game's listener, CKSDK init with the tests' assets config, hosts pointed at the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    /**
     * A name missing from the classpath makes Class.forName throw, which fails the setup of every
     * test.
     */
    private static final String[] SINGLETONS = {"com.ck.sdk.CKSDK", "com.ck.sdk.PluginFactory",
            "com.ck.sdk.plugin.CKUser", "com.ck.sdk.plugin.CKPay", "com.ck.sdk.plugin.CKAppEvents",
            "com.ck.sdk.plugin.CKACD", "com.ck.sdk.CKAccountSDK", "com.ck.sdk.account.CKAccountCenter",
            "com.ck.sdk.account.thirdlogin.BindThirdAccountUtil", "com.ck.sdk.FBLoginSDK", "com.ck.sdk.GoogleLogin",
            "com.ck.sdk.account.thirdlogin.FBLoginSDKV2", "com.ck.sdk.account.thirdlogin.GoogleLoginV2",
            "com.ck.sdk.account.thirdlogin.VKLoginSDK", "com.ck.sdk.account.thirdlogin.TwitterLoginSDK",
            "com.ck.sdk.GooglePlaySDK", "com.ck.sdk.utils.DownLoadManager", "com.ck.stubs.billing.PlayBilling",
            "com.google.firebase.analytics.FirebaseAnalytics", "com.facebook.login.LoginManager"};

    protected PlatformServer server;
    protected Activity activity;
    /** What the game's listener heard, one line each: "init", "login uid token", "logout", ... */
    protected final List<String> heard = new ArrayList<String>();
    /**
     * Holds the result from the most recent login callback.
     */
    protected LoginResult lastLogin;

    @Before
    public void startGame() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                // Only static, non-final fields typed exactly as the class are cleared, so the
                // next getInstance builds a fresh object. Other static state, such as maps or
                // final fields, is kept.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        server = new PlatformServer();
        // Port 0 lets the system choose a free port, and host() reads the chosen one back.
        server.start(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener is registered before init, so "init" becomes the first line in heard.
        CKSDK.getInstance().setSDKListener(new CKSDKListener() {
            public void onInitResult(InitResult result) {
                heard.add("init");
            }

            public void onLoginResult(LoginResult result) {
                lastLogin = result;
                heard.add("login " + result.getUserId());
            }

            public void onLogout() {
                heard.add("logout");
            }

            public void onBindResult(long bindState) {
                heard.add("bind " + bindState);
            }

            public void onPayResult(PayResult result) {
                heard.add("pay " + result.getProductID() + " " + result.getProductName());
            }

            public void onResult(int code, String msg) {
                heard.add("result " + code + " " + msg);
            }
        });
        CKSDK.getInstance().init(activity);
        // These params are set after init, so init itself uses the assets config values, and only
        // later requests go to the server.
        param("OLHost", host());
        param("Event_Url", host());
    }

    @After
    public void stopServer() throws Exception {
        // Waiting first keeps requests still in flight from failing against a stopped server and
        // spilling into the next test.
        awaitNetworkIdle();
        server.stop();
    }

    /**
     * Waits until no upload (AsyncTask), account request (okhttp) or answer has waited for three
     * polls in a row, idling the answers: a task just handed to a new pool thread is not counted
     * active yet.
     */
    protected void awaitNetworkIdle() throws Exception {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        Field f = ApiClient.class.getDeclaredField("client");
        f.setAccessible(true);
        // The static okhttp client read from ApiClient may be null if no account request built it.
        // In that case only the pool and the looper are checked.
        final OkHttpClient client = (OkHttpClient) f.get(null);
        final int[] quiet = {0};
        await(() -> {
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle()
                    && (client == null || client.dispatcher().runningCallsCount() == 0);
            // For example, the polls idle, idle, busy, idle, idle, idle reset the count at the
            // busy one and finish on the third idle after it. A pool that never settles hits
            // await's ten-second limit and fails the test.
            quiet[0] = idle ? quiet[0] + 1 : 0;
            return quiet[0] >= 3;
        });
    }

    /** A game's Activity that counts the Intents started from it for a result. */
    public static class GameActivity extends Activity {
        /**
         * Package-private, so tests read the count directly.
         */
        int startedForResult;

        @Override
        public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
            startedForResult++;
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /** The game's Activity is destroyed and made again, and the game starts the SDK in the new one. */
    protected GameActivity recreateActivity() throws Exception {
        // The old Activity is finished before the new one is built. The params are set again after
        // this init, as in startGame, so requests keep going to the server.
        activity.finish();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        CKSDK.getInstance().init(activity);
        param("OLHost", host());
        param("Event_Url", host());
        return (GameActivity) activity;
    }

    protected String host() {
        // The host has no trailing slash, so callers append paths that begin with "/".
        return "http://127.0.0.1:" + server.getPort();
    }

    /** Sets one SDK param of the running game (null removes it). */
    protected void param(String key, String value) throws Exception {
        Field f = SDKParams.class.getDeclaredField("configs");
        f.setAccessible(true);
        // configs is the Properties object held by the running SDK's params, so a change applies
        // to any code that reads it afterwards.
        Properties p = (Properties) f.get(CKSDK.getInstance().getSDKParams());
        if (value == null) {
            p.remove(key);
        } else {
            p.setProperty(key, value);
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected void await(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time. The main looper is idled before each check, so work
        // posted from background threads runs before the condition is read.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // The failure message lists the heard lines to show how far the game got.
        fail("timed out; the game heard " + heard);
    }

    protected void awaitHeard(final String line) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return heard.contains(line);
            }
        });
    }

    protected Dialog dialog() {
        // Returns the most recently shown dialog of any kind, including alert and date-picker
        // dialogs.
        return ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(Dialog dialog, String id) {
        // An unknown id name gives resource id 0, which finds no view, so a caller would get null.
        return (T) dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    protected void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
        // Idling after the click runs the handlers the click posted to the main thread.
        idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
