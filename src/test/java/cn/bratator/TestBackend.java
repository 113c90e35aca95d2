package cn.bratator;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend replacement once and points the app's server setting at it. */
public final class TestBackend {
    public static final BackendServer SERVER = BackendServer.start(0);

    static {
        System.setProperty("cn.bratator.server", SERVER.baseUrl());
    }

    private TestBackend() {
    }

    /** Runs the main looper until the condition holds: replies arrive on OkHttp's threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
