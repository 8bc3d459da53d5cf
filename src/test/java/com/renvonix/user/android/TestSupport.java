package com.renvonix.user.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * The host's part in tests: the backend stand-in, the device id, waiting for the app's threads.
 */
public class TestSupport {
    public static final String DEVICE_ID = "device-1";
    /**
     * Null until the first backend() call; replaced by a new server each time withBackendDown
     * restarts it.
     */
    private static HttpServer server;

    /**
     * Starts the backend stand-in on its sample data once per run and points the app at it. The
     * VM is named as a device's, from which Retrofit, as on a device, answers on the main thread.
     */
    public static synchronized void backend() throws IOException {
        // api.url doubles as the once-per-run flag, so calling this from every setUp starts only
        // one server.
        if (System.getProperty("api.url") == null) {
            System.setProperty("java.vm.name", "Dalvik");
            // Port 0 lets the OS pick a free port; the chosen one is read back just below to build
            // the URL.
            server = Backend.start(0, "stubs/backend/sample.json");
            System.setProperty("api.url", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
        }
    }

    /**
     * Stops the stand-in, runs the check, and starts it again on the same port.
     */
    public static synchronized void withBackendDown(ThrowingRunnable check) throws Exception {
        // Makes sure a server exists before its port is read.
        backend();
        int port = server.getAddress().getPort();
        // Stops at once without waiting for open exchanges, so requests made during the check find
        // nothing listening.
        server.stop(0);
        try {
            check.run();
        } finally {
            // Restarted in finally so that a failing check still leaves the backend up for later
            // tests; the same port keeps api.url valid.
            server = Backend.start(port, "stubs/backend/sample.json");
        }
    }

    public interface ThrowingRunnable {
        void run() throws Exception;
    }

    /** What a device has and Robolectric leaves unset. */
    public static void deviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    /**
     * Runs the main looper until the condition holds, its clock following the real time in which
     * the app's worker threads and the backends answer.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most ten seconds of real time; each round moves the looper's clock 20 ms and sleeps
        // 20 ms, so both delayed posts and background results make progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Checked after idling, so work the looper has just run counts in the same round.
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /**
     * An e-mail tap: a chooser over a mailto: SENDTO intent with the one recipient.
     */
    public static void assertMailChooser(Intent started, String address) {
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // The chooser wraps the actual mail intent as its EXTRA_INTENT.
        Intent mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // A bare mailto: with no address in the URI, so the recipient travels only in EXTRA_EMAIL.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{address}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /**
     * The drawable resource that the view's background was made from.
     */
    public static int background(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Creates the activity that the given one started last, as the system would.
     */
    public static Activity follow(Activity from) throws Exception {
        // The start may come only after a worker thread or backend call, so it waits for a started
        // intent; peek leaves that intent queued for the get on the next line.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        // Needs an explicit intent, since the component names the class to build; asSubclass
        // throws if that class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
