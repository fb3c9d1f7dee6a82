/*
 * Starts a local PlatformServer and builds the example activity. It then pumps the main looper
 * until CKUser reports a non-empty user id or 15 seconds pass. When the terms dialog appears, it
 * clicks the agree button once. The server is stopped whether the run succeeds or throws.
 */
package com.ck.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.ck.sdk.plugin.CKUser;
import com.ck.stubs.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the example game on Robolectric against the stand-in server on 127.0.0.1:18090 (the port
 * of example/assets/ck_sdk_config.properties), agreeing to the terms as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void run() throws Exception {
        PlatformServer server = new PlatformServer();
        server.start(18090);
        try {
            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            long end = System.currentTimeMillis() + 15000;
            boolean agreed = false;
            while (System.currentTimeMillis() < end && CKUser.getUserId().isEmpty()) {
                // Idling runs work posted to the main thread, such as ApiClient's response
                // callbacks; the 50 ms sleep gives okhttp's thread time to answer.
                shadowOf(Looper.getMainLooper()).idle();
                Dialog terms = ShadowDialog.getLatestDialog();
                int agree = game.getResources().getIdentifier("btnCkAgree", "id", game.getPackageName());
                // agreed limits the run to one click, even if the same dialog is still the latest
                // one on the next pass.
                if (!agreed && terms != null && terms.findViewById(agree) != null) {
                    System.out.println("player: agrees to the terms");
                    terms.findViewById(agree).performClick();
                    agreed = true;
                }
                Thread.sleep(50);
            }
            // A final idle runs any work posted after the loop's last idle.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.stop();
        }
    }
}
