/*
 * Tests AsyncImageLoader against a mock HTTP server that serves an 8x8 PNG, with external storage
 * reported as mounted and as having space, so that the loader can write its file cache. The first
 * test follows one image through three sources: the network on the first call, the loader's memory
 * on a repeat call, and the cache file once the server is shut down. The other two tests cover a
 * path that has no answer and the gallery variant with its progress callback.
 */
package cn.com.telvotix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import backend.BackendStandIn;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.Waits;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoaderTest {

    private BackendStandIn backend;
    private GlobalVariable gv;
    private final List<Drawable> loaded = new ArrayList<Drawable>();
    private String url;

    @Before
    public void setUp() throws Exception {
        gv = (GlobalVariable) RuntimeEnvironment.getApplication();
        backend = new BackendStandIn().use(gv);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives the external storage directory nonzero block counts, so the loader finds room to
        // store images.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Buffer png = new Buffer();
        // A real encoded bitmap, so the decoded drawable has a measurable size of 8 pixels.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        backend.answer("/img/car.png", new MockResponse().setHeader("Content-Type", "image/png").setBody(png));
        url = backend.base() + "/img/car.png";
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Every delivery is appended to loaded, so tests count callbacks to tell which load produced a
     * drawable.
     */
    private final AsyncImageLoader.ImageCallback callback = new AsyncImageLoader.ImageCallback() {
        public void imageLoaded(Drawable imageDrawable) {
            loaded.add(imageDrawable);
        }
    };

    @Test
    public void loadsFromNetworkThenMemoryThenFile() throws Exception {
        AsyncImageLoader loader = new AsyncImageLoader(gv);
        loader.loadDrawable(url, "logo", callback);
        Waits.until(() -> loaded.size() == 1);
        assertEquals(8, loaded.get(0).getIntrinsicWidth());
        // The cache file name comes from the tag joined to the url with "|", so the same url under
        // another tag maps to a different file.
        assertTrue(new File(GlobalVariable.imgCacheDir + Util.convertUrlToFileName("logo|" + url)).isFile());

        loader.loadDrawable(url, "logo", callback);
        // The second call is checked without waiting, which shows the drawable came back
        // synchronously from the same loader's memory.
        assertEquals(2, loaded.size());

        backend.shutdown();
        // A new loader starts with empty memory. With the server down and the request count still
        // 1, this drawable can only have come from the cache file.
        new AsyncImageLoader(gv).loadDrawable(url, "logo", callback);
        Waits.until(() -> loaded.size() == 3);
        assertEquals(1, backend.requestCount());
    }

    @Test
    public void badAddressGivesNoCallback() throws Exception {
        new AsyncImageLoader(gv).loadDrawable(backend.base() + "/img/none.png", "logo", callback);
        assertNotNull(backend.takeRequest());
        // The sleep lets the background fetch finish, and idling the main looper runs anything it
        // posted. An empty list afterwards therefore means no callback was sent.
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(loaded.isEmpty());
    }

    @Test
    public void galleryLoadReportsProgressAndReadsTheSdCache() throws Exception {
        final List<Integer> progress = new ArrayList<Integer>();
        AsyncImageLoader loader = new AsyncImageLoader(gv);
        loader.loadDrawable(url, new AsyncImageLoader.GalleryImageCallback() {
            public void imageLoaded(Drawable imageDrawable) {
                loaded.add(imageDrawable);
            }
        }, new AsyncImageLoader.GalleryImageProgressCallback() {
            public void progressed(int p) {
                progress.add(p);
            }
        });
        Waits.until(() -> loaded.size() == 1);
        assertNotNull(loaded.get(0));
        // The last progress value reported for a finished gallery load is 100.
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));

        // A second read of the same url through the SD-cache path must also deliver a drawable.
        loader.loadImageFromSdcache(url, new AsyncImageLoader.GalleryImageCallback() {
            public void imageLoaded(Drawable imageDrawable) {
                loaded.add(imageDrawable);
            }
        });
        Waits.until(() -> loaded.size() == 2);
    }
}
