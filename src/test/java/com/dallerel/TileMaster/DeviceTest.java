/*
 * Robolectric tests for the activity's device wrappers: HTTP against a local server, file
 * deletion, battery level, memory, coordinate scaling, orientation, and the actions that start
 * intents, vibrate, toast and keep the screen on. Results are read back through Robolectric
 * shadows.
 */
package com.dallerel.TileMaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Surface;
import android.view.WindowManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private GameActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @Test
    public void http() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /post echoes the request body after "got ", /short answers "tiny", /missing answers 404,
        // and every other path gets "twelve bytes". The declared length always matches the body
        // sent.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/post") ? ("got " + new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8)
                    : path.equals("/short") ? "tiny".getBytes() : "twelve bytes".getBytes();
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // Every GET here passes an empty string as the second argument.
            assertEquals("twelve bytes", new String(activity.httpGET(url + "/get", "")));
            assertEquals("got a=1&b=2", new String(activity.httpPOST(url + "/post", "a=1&b=2")));
            // httpDownFile is expected to store the body of /file at a path under the app's data
            // directory.
            String path = activity.getDataFilePath("down.bin");
            assertTrue(activity.httpDownFile(url + "/file", path));
            assertEquals("twelve bytes", new String(Files.readAllBytes(new File(path).toPath())));

            assertNull(activity.httpGET(url + "/missing", ""));
            // A 200 reply with the four-byte body of /short is expected to make the download
            // report false.
            assertFalse(activity.httpDownFile(url + "/short", activity.getDataFilePath("short.bin")));
        } finally {
            server.stop(0);
        }
        // Once the server has stopped, the same GET must give null rather than throw.
        assertNull(activity.httpGET(url + "/get", ""));
    }

    @Test
    public void files() throws Exception {
        File file = new File(activity.getFilesDir(), "save.dat");
        // Creates an empty file so there is something to delete. The second delete must then
        // return false because the file is gone.
        new FileOutputStream(file).close();
        assertTrue(activity.deleteFile(file.getPath()));
        assertFalse(file.exists());
        assertFalse(activity.deleteFile(file.getPath()));
    }

    @Test
    public void deviceInfo() {
        // A level of 30 on a scale of 50 is 60 percent.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 50));
        // The broadcast is delivered through the looper, so it must run before the level is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, activity.getBatteryLevel());

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 3 GiB in bytes. The expected 3072 means megabytes: 3 << 30 divided by 2^20.
        memoryInfo.totalMem = 3L << 30;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        assertEquals(3072, activity.getTotalMemory());

        activity.setDisplayStretch(1.5f, 2f);
        // A stretch of 1.5 by 2 maps game coordinate 100 to 150 on the x axis and 200 on the y
        // axis.
        assertEquals(List.of(150, 200), List.of(activity.getScreenByGameX(100), activity.getScreenByGameY(100)));
        assertEquals("1.0", activity.getAppVersion());

        // At rotation 0, a portrait 1080x1920 size gives 1 and a landscape size gives 0. After a
        // 90 degree rotation the answers swap.
        assertEquals(List.of(1, 0), List.of(activity.getNativeOrientation(1080, 1920), activity.getNativeOrientation(1920, 1080)));
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        assertEquals(List.of(0, 1), List.of(activity.getNativeOrientation(1080, 1920), activity.getNativeOrientation(1920, 1080)));
    }

    @Test
    public void deviceActions() {
        activity.vibrate();
        // vibrate is expected to run for 400 ms.
        assertEquals(400, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        activity.toast("Saved", 0);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        activity.openUrl("https://example.com/help");
        // openUrl should start a VIEW intent whose data is the given URI.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(List.of(Intent.ACTION_VIEW, Uri.parse("https://example.com/help")), List.of(view.getAction(), view.getData()));

        // The mail goes through a chooser, so the mail intent is taken from the chooser's
        // EXTRA_INTENT, with the address as a one-element array.
        activity.sendEmail("help@example.com", "Hello", "Body");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertArrayEquals(new String[] {"help@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(List.of("Hello", "Body"), List.of(mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_TEXT)));

        // Only the keep-screen-on bit is checked; the other window flags are ignored.
        activity.setNotSleep();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
