/*
 * Tests the Facebook and Google login helpers. Each starts a sign-in Activity for a result and
 * receives the answer through CKSDK.onActivityResult. It then posts to /account/thirdLogin on the
 * server and hands the returned account to a callback that records lines in got. The tests check
 * request bodies and the event types the server saw, along with failures from a missing app id, a
 * cancel, an empty user id and an unrelated request code.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ck.stubs.server.PlatformServer;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ThirdLoginTest extends GameTestBase {

    /** What the helper's callback got: "ok uid token ckAccount ckPass" or "failed". */
    private final List<String> got = new ArrayList<String>();

    /**
     * Success is written as one space-separated line. The Google callback reuses it, so both
     * helpers produce the same line format.
     */
    private final FBLoginSDK.FBLoginCallback fbCallback = new FBLoginSDK.FBLoginCallback() {
        public void onSuccess(String userId, String token, String ckAccountId, String ckPass) {
            got.add("ok " + userId + " " + token + " " + ckAccountId + " " + ckPass);
        }

        public void onFailed() {
            got.add("failed");
        }
    };

    private final GoogleLogin.GoogleLoginCallback googleCallback = new GoogleLogin.GoogleLoginCallback() {
        public void onSuccess(String userId, String token, String ckAccountId, String ckPass) {
            fbCallback.onSuccess(userId, token, ckAccountId, ckPass);
        }

        public void onFailed() {
            got.add("failed");
        }
    };

    private Intent started(int code) {
        // Takes the next Intent started for a result, checks its request code and returns it so
        // its extras can be read.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(code, started.requestCode);
        return started.intent;
    }

    private void awaitEvents(Integer... types) throws Exception {
        await(() -> {
            List<Integer> seen = new ArrayList<Integer>();
            for (JSONObject e : server.getEvents()) {
                seen.add(e.optInt("type"));
            }
            // containsAll ignores order and repeats, so extra or duplicate events do not fail the
            // check.
            return seen.containsAll(Arrays.asList(types));
        });
    }

    private List<JSONObject> loginRequests() throws Exception {
        List<JSONObject> bodies = new ArrayList<JSONObject>();
        for (PlatformServer.ReceivedRequest r : server.getRequests()) {
            if (r.path.equals("/account/thirdLogin")) {
                // Each body must be JSON, or the JSONObject constructor throws.
                bodies.add(new JSONObject(r.body));
            }
        }
        return bodies;
    }

    /** The callback's success line, checked to be the server's account made for the platform id. */
    private String[] awaitAccount(String sdkName, String userId) throws Exception {
        await(() -> !got.isEmpty());
        // After splitting, v[1] is the user id, v[3] the account id and v[4] the password. For
        // example, with sdkName "fb" and v[1] "42", v[3] must be "fb42" and the password must be 8
        // characters long.
        String[] v = got.get(0).split(" ");
        assertEquals("ok", v[0]);
        assertEquals(sdkName + v[1], v[3]);
        assertEquals(8, v[4].length());
        // Only the first thirdLogin request body is checked against the platform name and id.
        JSONObject body = loginRequests().get(0);
        assertEquals(sdkName, body.getString("sdkName"));
        assertEquals(userId, body.getString("userId"));
        return v;
    }

    private void fbResult(int resultCode, String userId) {
        CKSDK.getInstance().onActivityResult(LoginManager.REQUEST_CODE, resultCode, new Intent()
                .putExtra(LoginManager.EXTRA_USER_ID, userId).putExtra(LoginManager.EXTRA_TOKEN, "fb-token"));
    }

    @Test
    public void facebookLoginGivesTheServersAccount() throws Exception {
        FBLoginSDK.getInstance(activity, fbCallback);
        // The helper is first made with the old Activity. A startedForResult count of 1 on the new
        // Activity shows that login now starts from the recreated one.
        GameActivity game = recreateActivity();
        FBLoginSDK.getInstance(activity, fbCallback).login();
        assertEquals(1, game.startedForResult);
        assertEquals(Arrays.asList("public_profile"),
                started(LoginManager.REQUEST_CODE).getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
        fbResult(Activity.RESULT_OK, "fb-7");
        // The same result is delivered twice, and the later asserts require a single request and a
        // single callback line.
        fbResult(Activity.RESULT_OK, "fb-7");
        awaitAccount("fb", "fb-7");
        assertEquals("fb-token", loginRequests().get(0).getString("token"));
        awaitEvents(130, 132, 230, 232);
        assertEquals(1, loginRequests().size());
        assertEquals(1, got.size());
    }

    @Test
    public void facebookFailures() throws Exception {
        // The app id is empty when the helper is made. The first login then toasts "login fail"
        // and starts nothing, while the next login does start the Facebook Activity.
        param("FackBooKAappId", "");
        FBLoginSDK fb = FBLoginSDK.getInstance(activity, fbCallback);
        param("FackBooKAappId", "test-fb-app");
        fb.login();
        assertEquals("login fail", toast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        fb.login();
        started(LoginManager.REQUEST_CODE);
        fbResult(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("failed"), got);
        awaitEvents(134);
        fb.login();
        // An OK result with an empty user id still fails, toasts the missing-parameter message and
        // sends event 234.
        fbResult(Activity.RESULT_OK, "");
        await(() -> got.size() == 2);
        assertEquals("failed", got.get(1));
        assertEquals("Missing or invalid parameter", toast());
        awaitEvents(234);
    }

    @Test
    public void googleLoginGivesTheServersAccount() throws Exception {
        GoogleLogin.getInstance(activity, googleCallback);
        GameActivity game = recreateActivity();
        GoogleLogin.getInstance(activity, googleCallback).login();
        assertEquals(1, game.startedForResult);
        // Google sign-in uses request code 9001, and its Intent carries the server client id from
        // the params.
        assertEquals("test-google-client",
                started(9001).getStringExtra(GoogleSignInClient.EXTRA_SERVER_CLIENT_ID));
        CKSDK.getInstance().onActivityResult(9001, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInClient.EXTRA_ID, "g-5").putExtra(GoogleSignInClient.EXTRA_ID_TOKEN, "g-token")
                .putExtra(GoogleSignInClient.EXTRA_EMAIL, "p@example.com"));
        awaitAccount("google", "g-5");
        awaitEvents(131, 133, 231, 233);
    }

    @Test
    public void googleFailedSignInAndOtherResults() throws Exception {
        GoogleLogin.getInstance(activity, googleCallback).login();
        started(9001);
        // A result with request code 9002 reaches no callback, even with a user id and token
        // attached.
        CKSDK.getInstance().onActivityResult(9002, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInClient.EXTRA_ID, "g-5").putExtra(GoogleSignInClient.EXTRA_ID_TOKEN, "t"));
        idle();
        assertTrue(got.isEmpty());
        // A cancelled result with a null Intent reports failure and sends event 135, and no
        // thirdLogin request is made.
        CKSDK.getInstance().onActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("failed"), got);
        awaitEvents(135);
        assertTrue(loginRequests().isEmpty());
    }
}
