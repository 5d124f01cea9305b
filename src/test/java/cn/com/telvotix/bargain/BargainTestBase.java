/*
 * Shared setup for the bargain screen tests. Before each test it takes the application object,
 * points it at a new backend, logs it in, and records three local broadcast actions into a list;
 * after each test it shuts the backend down. Subclasses read requests with nextBody and broadcasts
 * with broadcast.
 */
package cn.com.telvotix.bargain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import backend.BackendStandIn;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.Waits;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** A logged-in session against the backend stand-in, and the local broadcasts sent meanwhile. */
public abstract class BargainTestBase {

    protected BackendStandIn backend;
    protected GlobalVariable gv;
    protected final List<Intent> broadcasts = new ArrayList<Intent>();

    @Before
    public void startSession() throws Exception {
        // Called here and in stopBackend, so each test registers its receiver on a renewed
        // broadcast manager.
        Waits.freshBroadcastManager();
        gv = (GlobalVariable) RuntimeEnvironment.getApplication();
        backend = new BackendStandIn().use(gv);
        // Sets a token and clears the anonymous flag, which makes the session logged in.
        gv.setAnony_token("tok");
        gv.setAnony(false);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] { "home_order_tip_broadcast", "refresh_bargain_order",
                "refresh_bargain_order_list" }) {
            filter.addAction(action);
        }
        gv.getLbm().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @After
    public void stopBackend() throws Exception {
        backend.shutdown();
        Waits.freshBroadcastManager();
    }


    /** JSON written with ' for " */
    protected static String json(String s) {
        // Every single quote becomes a double quote, so test values cannot contain an apostrophe.
        return s.replace('\'', '"');
    }

    /**
     * Returns the first recorded broadcast with this action, or null. A later broadcast of the
     * same action never replaces it, and callers wait for non-null.
     */
    protected Intent broadcast(String action) {
        for (Intent it : broadcasts) {
            if (action.equals(it.getAction())) {
                return it;
            }
        }
        return null;
    }

    /** The form body of the next request received. */
    protected String nextBody() throws Exception {
        // URL-decodes the form so tests can match plain key=value text. Each call consumes one
        // request, so tests also call it just to skip one.
        return java.net.URLDecoder.decode(backend.takeRequest().getBody().readUtf8(), "UTF-8");
    }
}
