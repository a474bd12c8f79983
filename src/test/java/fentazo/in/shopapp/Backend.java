package fentazo.in.shopapp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

import stubs.ShopBackend;

/**
 * Starts the backend stand-in once and points the app at it, as the start command does; runs the
 * app's background work to its end.
 */
final class Backend {
    private static ShopBackend stub;

    /** The stand-in, with its seed put back. */
    static synchronized ShopBackend fresh() throws IOException {
        if (stub == null) {
            stub = ShopBackend.start(0);
            System.setProperty("shopapp.base_url", "http://127.0.0.1:" + stub.port() + "/SCApp/");
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(stub.port()));
        }
        stub.seed();
        return stub;
    }

    /** Stores the seeded shop's login, as a completed sign-in does. */
    static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("UserIDKey", "1").putString("emailKey", ShopBackend.EMAIL).putString("loginKey", "Yes").commit();
    }

    /** Lets queued AsyncTasks, and the tasks their results start, finish and deliver. */
    static void settle() throws InterruptedException {
        for (int round = 0; round < 4; round++) {
            awaitBackground();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** Waits until the background parts of the queued AsyncTasks have run, delivering nothing. */
    static void awaitBackground() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
    }
}
