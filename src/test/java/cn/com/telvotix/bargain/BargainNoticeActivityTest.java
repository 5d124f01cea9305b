/*
 * Opens BargainNoticeActivity and checks its title, the notice URL and that JavaScript is on, then
 * feeds page progress to its WebChromeClient by hand. A loading dialog appears at progress 0,
 * stays at 60 and closes at 100. The main looper is idled after each step so that posted UI work
 * runs before the check. Back finishes the screen.
 */
package cn.com.telvotix.bargain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import cn.com.telvotix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BargainNoticeActivityTest extends BargainTestBase {

    @Test
    public void loadsTheNoticePageWithALoader() {
        BargainNoticeActivity a = Robolectric.buildActivity(BargainNoticeActivity.class).setup().get();
        WebView web = (WebView) a.findViewById(R.id.wv_veiw);
        assertEquals("砍价须知", a.getTitle());
        assertEquals(gv.getBargainNoticeURL(), shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 0);
        shadowOf(a.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        shadowOf(a.getMainLooper()).idle();
        assertTrue(loading.isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(a.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
