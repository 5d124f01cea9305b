package cn.com.telvotix;

import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the main looper until the condition holds (Volley answers on its own threads); resets the
 * broadcast manager between tests.
 */
public class Waits {

    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("timed out");
    }

    /**
     * The support library's LocalBroadcastManager is a static singleton that outlives each test's
     * application: a fresh one, so the receivers of one test's screens don't get another's broadcasts.
     */
    public static void freshBroadcastManager() throws Exception {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
