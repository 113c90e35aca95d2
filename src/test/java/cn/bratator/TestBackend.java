/*
 * Starts one backend for the test JVM on a port the system picks, and publishes its base URL in
 * the cn.bratator.server system property. signIn replays the SMS login over HTTP and stores the
 * token and base id in SetMgr. started and waitFor pump the Robolectric main looper until an
 * intent or condition shows up, and fail after 15 real seconds.
 */
package cn.bratator;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import cn.bratator.utils.Cmd;
import cn.bratator.utils.SetMgr;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend replacement once and points the app's server setting at it. */
public final class TestBackend {
    /**
     * Port 0 lets the system choose a free port; port() and baseUrl() report the one actually
     * bound.
     */
    public static final BackendServer SERVER = BackendServer.start(0);

    static {
        // Static initialisers run in textual order, so SERVER is already listening when its URL is
        // published here.
        System.setProperty("cn.bratator.server", SERVER.baseUrl());
    }

    private TestBackend() {
    }

    /**
     * A blocking call on the test thread that reads the whole reply body as a string.
     */
    private static String call(Request request) throws IOException {
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** Signs a phone in through the backend's SMS login and stores the token as the app does. */
    public static String signIn(String phone) throws IOException {
        String base = SERVER.baseUrl() + "api-uaa/v1/";
        // Asking for the captcha image makes the server record its answer for device "test", which
        // captchaAnswer reads next; before this call it gives null.
        call(new Request.Builder().url(base + "validate/code?deviceId=test&type=1").build());
        JsonObject sms = new JsonObject();
        sms.addProperty("mobile", phone);
        sms.addProperty("deviceId", "test");
        sms.addProperty("validateCode", SERVER.captchaAnswer("test"));
        // A valid captcha makes the server put an SMS code in its outbox, which lastSms reads for
        // the token request below.
        call(new Request.Builder().url(base + "validate/sms")
                .post(RequestBody.create(MediaType.parse("application/json"), sms.toString())).build());
        String reply = call(new Request.Builder().url(base + "oauth/token/mobile")
                .header("Authorization", "Basic YXBwOnRlc3Q=")
                .post(new FormBody.Builder().add("mobile", phone).add("validCode", SERVER.lastSms(phone))
                        .add("grant_type", "mobile").build()).build());
        // The token reply is {code, msg, obj}, with access_token and base_id inside obj. A refusal
        // lacks them, so this chain throws instead of returning.
        JsonObject obj = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("obj");
        SetMgr.PutString("token", obj.get("access_token").getAsString());
        SetMgr.PutString(Cmd.BASE_ID, obj.get("base_id").getAsString());
        return obj.get("access_token").getAsString();
    }

    /** The first intent the activity starts for the given screen, skipping others (notices, popups). */
    public static Intent started(Activity activity, Class<?> screen) {
        // A one-element array lets the lambda keep the found intent, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        BooleanSupplier seen = () -> {
            Intent intent;
            // Drains the shadow's started-intent queue, consuming and dropping intents for other
            // screens, and stops at the first match; once found, later calls return true at once.
            while (found[0] == null && (intent = shadowOf(activity).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        };
        // Checked once before waiting, so an intent already started returns without running the
        // looper.
        if (!seen.getAsBoolean()) {
            waitFor(screen.getSimpleName() + " to start", seen);
        }
        return found[0];
    }

    /** Runs the main looper until the condition holds: replies arrive on OkHttp's threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Uses real wall time, since the shadowed SystemClock does not advance on its own under
        // Robolectric.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs tasks waiting on the main looper, including callbacks posted there from
            // OkHttp's threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // One last check after the deadline, which fails the test with the name of what was
        // awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
