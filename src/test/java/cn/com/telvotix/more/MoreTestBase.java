/*
 * Shared base for the tests of the "more" screens. Before each test it binds a new backend to the
 * application and marks the session as logged in, and after each test it shuts the backend down.
 * Helpers build a success answer, serve a small PNG, lay out list rows, read TextView text and
 * read back the next recorded request.
 */
package cn.com.telvotix.more;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;
import cn.com.telvotix.GlobalVariable;

import java.net.URLDecoder;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** A logged-in session against the backend stand-in. */
public abstract class MoreTestBase {

    protected BackendStandIn backend;
    protected GlobalVariable gv;

    @Before
    public void startSession() throws Exception {
        gv = (GlobalVariable) RuntimeEnvironment.getApplication();
        backend = new BackendStandIn().use(gv);
        // A token plus a cleared anonymous flag makes screens act as for a logged-in user; tests
        // that need an anonymous user set the flag back.
        gv.setAnony_token("tok");
        gv.setAnony(false);
    }

    @After
    public void stopBackend() throws Exception {
        backend.shutdown();
    }

    protected static String ok(String data) {
        // Wraps data in the success envelope: ok("[]") yields result true, errcode 0, an empty
        // errmsg and an empty data array.
        return "{\"result\":true,\"errcode\":0,\"errmsg\":\"\",\"data\":" + data + "}";
    }

    /** Serves an 8x8 PNG at path; returns its URL. */
    protected String image(String path) {
        Buffer png = new Buffer();
        // The bitmap is PNG-compressed straight into the Buffer, which then becomes the response
        // body.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        backend.answer(path, new MockResponse().setHeader("Content-Type", "image/png").setBody(png));
        // Returning the full URL lets answers embed it, so screens fetch the image from the
        // backend.
        return backend.base() + path;
    }

    /** The views of the list's rows, laid out. */
    protected static View row(ListView list, int position) {
        // getChildAt counts laid-out children, which match adapter positions only while the list
        // sits at its top.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The next request: its path, then its decoded form body. */
    protected String nextRequest() throws Exception {
        RecordedRequest r = backend.takeRequest();
        // Decoding the body lets tests match readable text, including non-ASCII content, instead
        // of the percent-encoded form.
        return r.getPath() + " " + URLDecoder.decode(r.getBody().readUtf8(), "UTF-8");
    }
}
