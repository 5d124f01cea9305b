/*
 * Shared setup and helpers for the screen tests in this package. Before each test, the application
 * is taken as GlobalVariable and a BackendStandIn is attached to it. After each test, the backend
 * is shut down and DBHelper is closed. The helpers queue answers, open activities, build intents,
 * parse posted forms, build list rows, find texts, check started intents, read toasts, wait for
 * conditions and advance the main looper. The usual order is answer, open, form, waitFor, then
 * row.
 */
package cn.com.telvotix.choosecar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.Waits;
import cn.com.telvotix.util.db.DBHelper;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The backend stand-in and the few steps every screen test of this package takes. */
public abstract class ScreenTest {

    protected BackendStandIn backend;
    protected GlobalVariable gv;

    @Before
    public void startBackend() throws Exception {
        gv = (GlobalVariable) RuntimeEnvironment.getApplication();
        // use(gv) returns the backend object that the tests queue answers on and read requests
        // from.
        backend = new BackendStandIn().use(gv);
    }

    @After
    public void stopBackend() throws Exception {
        backend.shutdown();
        // DBHelper is reached through getInstance, and it is closed after every test.
        DBHelper.closeDBHelper();
    }

    /** A session stored the way LoginActivity stores it. */
    protected void logIn() {
        gv.setAnony_token("tok");
        gv.setAnony(false);
    }

    /** data in JSON with single quotes. */
    protected void answer(String url, String data) {
        // Wraps data in the success envelope after swapping ' for ". For example, "{'id':'a2'}"
        // becomes {"result":true,"data":{"id":"a2"}}. Data cannot contain apostrophes.
        backend.answer(url, "{\"result\":true,\"data\":" + data.replace('\'', '"') + "}");
    }

    protected void refuse(String url, String errmsg) {
        // errmsg is inserted without escaping, so it must not contain a double quote.
        backend.answer(url, "{\"result\":false,\"errmsg\":\"" + errmsg + "\"}");
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected Intent extras(Object... keysAndValues) {
        Intent intent = new Intent();
        // Arguments alternate key and value. An odd count fails on i + 1. Integer values go in as
        // int extras, and every other value is cast to String.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            if (v instanceof Integer) {
                intent.putExtra((String) keysAndValues[i], (Integer) v);
            } else {
                intent.putExtra((String) keysAndValues[i], (String) v);
            }
        }
        return intent;
    }

    protected Map<String, String> form() throws Exception {
        Map<String, String> fields = new HashMap<String, String>();
        // takeRequest returns the next recorded request in order. Its body is split into
        // URL-encoded pairs: values are decoded, keys are not, and a pair without '=' maps to "".
        for (String pair : backend.takeRequest().getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
        }
        return fields;
    }

    /** The row the list shows at position (headers counted), as its adapter builds it. */
    protected View row(ListView list, int position) {
        // Passing a null convertView builds a fresh view on every call. Clicks act on that copy,
        // and their effect is seen by building the row again.
        return list.getAdapter().getView(position, null, list);
    }

    protected String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The view showing text (or described by it) under v. */
    protected static View find(View v, String text) {
        // && binds tighter than ||, so a view matches by its TextView text or by its content
        // description. A null description becomes "null".
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())
                || text.equals(v.getContentDescription() + "")) {
            return v;
        }
        // Depth-first search that returns the first match.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    protected Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The screen last started, of the class (or class name) given. */
    protected Intent opened(Activity screen, Object screenClass) {
        // next() removes the started intent it returns, so each call sees a later one.
        Intent it = next(screen);
        // A Class is compared by its name; any other value is compared directly with the class
        // name.
        assertEquals(screenClass instanceof Class ? ((Class<?>) screenClass).getName() : screenClass,
                it.getComponent().getClassName());
        return it;
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void waitFor(Callable<Boolean> condition) throws Exception {
        Waits.until(condition);
    }

    protected void idle(Duration time) {
        // Advances the main looper's clock by time and runs the tasks that come due.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}
