/*
 * Exercises the SDK's download manager against the local server, which serves a seeded random
 * 300000-byte APK, while the shadow ConnectivityManager sets the network state. Each test starts a
 * download and reads the dialog's progress bar and status text by child position. Most tests end
 * by checking the install Intent, the saved bytes and the event types the server counted. Before
 * each test the downloader library's static maps and collections are emptied and its configuration
 * is cleared, so no task from an earlier test is remembered.
 */
package com.ck.sdk;

import static android.net.ConnectivityManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.view.ViewGroup;
import android.widget.*;

import com.ck.sdk.utils.DownLoadManager;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.robolectric.shadows.*;
import org.wlf.filedownloader.*;
import org.wlf.filedownloader.listener.simple.OnSimpleFileDownloadStatusListener;
import org.wlf.filedownloader.widget.DownLoadDialog;

public class DownloadTest extends GameTestBase {

    private final byte[] apk = new byte[300000];
    private String url;

    /**
     * Runs after the base class's startGame, so server and activity already exist. Each declared
     * field of FileDownloader is read as a static value.
     */
    @Before
    public void resetDownloader() throws Exception {
        for (Field f : FileDownloader.class.getDeclaredFields()) {
            f.setAccessible(true);
            Object v = f.get(null);
            if (v instanceof Map) {
                ((Map<?, ?>) v).clear();
            } else if (v instanceof Collection) {
                ((Collection<?>) v).clear();
            } else if (f.getName().equals("configuration")) {
                f.set(null, null);
            }
        }
        // The fixed seed 7 gives the same bytes on every run, so a failed byte comparison repeats
        // the same way.
        new Random(7).nextBytes(apk);
        server.serveFile("/game.apk", apk);
        url = host() + "/game.apk";
    }

    /**
     * A negative type means no network, and the active NetworkInfo becomes null. Any other type
     * gives a connected info of that type. The info is returned so a test can put it in a
     * broadcast.
     */
    private NetworkInfo network(int type) {
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        return info;
    }

    private void start(String u) {
        DownLoadManager.getInstance().startDownLoad(activity, u);
    }

    private File file(String name) {
        // Downloads land under file_downloader in the app's external files directory. file("")
        // gives that directory itself, which detect is given.
        return new File(activity.getExternalFilesDir(null), "file_downloader/" + name);
    }

    private ViewGroup box(Dialog d) {
        // Child 0 of the content view is the dialog's root layout. Its child 0 is the progress bar
        // and its child 1 the status text.
        return (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
    }

    private String say(Dialog d) {
        return ((TextView) box(d).getChildAt(1)).getText().toString();
    }

    /**
     * Counts the GETs of the APK path, so a value of 2 shows the file was fetched a second time.
     */
    private long gets() {
        return server.getRequests().stream().filter(r -> r.path.equals("/game.apk")).count();
    }

    /**
     * optInt gives 0 for an event without a type, so such events match no positive type.
     */
    private long sent(int type) {
        return server.getEvents().stream().filter(e -> e.optInt("type") == type).count();
    }

    /** The install Intent names the served file; events 10, 12, 16 went out. */
    private void awaitInstall(String name) throws Exception {
        // peekNextStartedActivity only looks and leaves the Intent in place, so
        // getNextStartedActivity can take it afterwards.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The data URI uses the file provider authority made from the package name plus
        // ".fileproviderFD".
        assertEquals("content://" + activity.getPackageName() + ".fileproviderFD/" + name, i.getDataString());
        assertEquals("application/vnd.android.package-archive", i.getType());
        assertArrayEquals(apk, Files.readAllBytes(file(name).toPath()));
        // Each of events 10, 12 and 16 must have arrived exactly once.
        await(() -> sent(10) == 1 && sent(12) == 1 && sent(16) == 1);
    }

    @Test
    public void wifiDownloadShowsProgressAndInstalls() throws Exception {
        network(TYPE_WIFI);
        start(url);
        Dialog d = dialog();
        assertTrue(d instanceof DownLoadDialog && d.isShowing());
        assertEquals("CK Game", shadowOf(d).getTitle());
        awaitInstall("game.apk");
        ProgressBar bar = (ProgressBar) box(d).getChildAt(0);
        // Once the download completes, both the bar's max and its progress equal the file length,
        // 300000.
        assertEquals(apk.length, bar.getMax());
        assertEquals(apk.length, bar.getProgress());
        assertEquals("Installing, press back to exit", say(d));
    }

    @Test
    public void shortFileIsDownloadedAgain() throws Exception {
        network(TYPE_WIFI);
        FileDownloader.registerDownloadStatusListener(new OnSimpleFileDownloadStatusListener() {
            public void onFileDownloadStatusCompleted(DownloadFileInfo info) {
                // On the first completion only one GET has happened, so the stream opens without
                // append and truncates the file to zero bytes. On the second completion gets() is
                // 2, so append mode leaves the bytes intact. The manager must notice the short
                // file and fetch it again.
                try { // cuts the first download short
                    new FileOutputStream(info.getFilePath(), gets() > 1).close();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        start(url);
        awaitInstall("game.apk");
        assertEquals(2, gets());
    }

    @Test
    public void mobileNetworkAsksFirst() throws Exception {
        // network() is not called, so Robolectric's default active network, a connected mobile
        // one, stays in place.
        start(url);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You are on a mobile network. Download now?", shadowOf(ask).getMessage());
        // Nothing is requested until the positive button is pressed.
        assertEquals(0, gets());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitInstall("game.apk");
    }

    @Test
    public void noNetworkWaitsForWifi() throws Exception {
        network(-1);
        start(url);
        assertEquals("No network: the download starts when Wi-Fi connects", say(dialog()));
        assertEquals(0, gets());
        NetworkInfo wifi = network(TYPE_WIFI);
        // The manager learns of Wi-Fi from a CONNECTIVITY_ACTION broadcast that carries the new
        // info.
        activity.sendBroadcast(new Intent(CONNECTIVITY_ACTION).putExtra(EXTRA_NETWORK_INFO, wifi));
        awaitInstall("game.apk");
    }

    @Test
    public void failedDownloadShowsReasonAndSends14() throws Exception {
        network(TYPE_WIFI);
        // The server has nothing at this path, and the status text shows the error type and its
        // reason.
        start(host() + "/missing.apk");
        Dialog d = dialog();
        await(() -> say(d).equals("TYPE_HTTP_FILE_NOT_EXIST\uff1ahttp_file_not_exist"));
        // A URL without scheme or host is rejected as illegal. After the two failed starts, events
        // 14 and 10 have each been counted twice, once per start.
        start("game.apk");
        await(() -> say(d).equals("Bad download address: url_illegal") && sent(14) == 2 && sent(10) == 2);
    }

    @Test
    public void pauseDeleteAndDetect() throws Exception {
        network(TYPE_WIFI);
        DownLoadManager m = DownLoadManager.getInstance();
        // Starting and pausing inside the block makes the pause reach the manager before any byte
        // comes back.
        synchronized (server) { // the server answers nothing until the pause is made
            start(url);
            m.PauseDownLoad(url);
        }
        Dialog d = dialog();
        await(() -> say(d).equals("Download interrupted, press back to exit"));
        // idle() lets the main-thread work posted by delete finish before detect looks at the
        // directory.
        m.delete(url);
        idle();
        // detect gets the URL, the download directory and a new file name, and is expected to
        // download and install the file as new.apk.
        DownLoadManager.detect(url, file("").getPath(), "new.apk");
        awaitInstall("new.apk");
    }
}
