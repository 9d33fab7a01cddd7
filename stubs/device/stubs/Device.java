package stubs;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for what Android itself does for the app on a device: it runs the services the app
 * starts and lets the main looper's time pass while background work and animations go on.
 */
public class Device {

    /** Runs each service the app has asked to start, as the system would. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            // Runs each service at once on this thread, from create to destroy, whereas Android's
            // IntentService handles its intents on a worker thread.
            Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
        }
    }

    /** Lets the main looper run, 100 ms of its time at a step, until done holds or timeoutMs of real time pass. */
    public static boolean idleUntil(Callable<Boolean> done, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) return true;
            Thread.sleep(20);
        }
        return false;
    }
}
