/*
 * Covers the feedback screen. The call button opens the dialer. A valid submit posts the trimmed
 * content, the email and the OS version, then closes the page. A blank email is left out of the
 * form, and bad input stops before any request. A refused answer keeps the page open. send opens a
 * fresh screen on every call, so several sends in one test each start clean.
 */
package cn.com.telvotix.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.widget.EditText;

import cn.com.telvotix.R;
import cn.com.telvotix.Waits;

import com.android.volley.NetworkDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends MoreTestBase {

    private FeedbackActivity send(String email, String content) {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.email_et)).setText(email);
        ((EditText) feedback.findViewById(R.id.content_et)).setText(content);
        feedback.findViewById(R.id.comfirm_btn).performClick();
        return feedback;
    }

    @Test
    public void callUsOpensTheDialerWithTheHotline() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.call_us).performClick();
        Intent dial = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialer with the number filled in, and the number travels as a
        // tel: URI.
        assertEquals("tel:4008008888", dial.getDataString());
    }

    @Test
    public void feedbackIsSentAndThePageCloses() throws Exception {
        backend.answer(gv.getSubmitFeedbackAPI(), ok("{}"));
        // Both fields are padded with spaces; the checks below show they are trimmed before
        // sending.
        final FeedbackActivity feedback = send(" me@example.com ", "  车型太少  ");
        Waits.until(() -> feedback.isFinishing());
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        String request = nextRequest();
        // Requiring & right after the content shows the trimmed text ends there; the path must be
        // the feedback create endpoint.
        assertTrue(request, request.startsWith("/api/feedbacks/create ") && request.contains("content=车型太少&")
                && request.contains("email=me@example.com") && request.contains("os_version=" + Build.VERSION.RELEASE));
    }

    @Test
    public void blankEmailIsLeftOut() throws Exception {
        backend.answer(gv.getSubmitFeedbackAPI(), ok("{}"));
        final FeedbackActivity feedback = send(" ", "好用");
        Waits.until(() -> feedback.isFinishing());
        // A blank email is dropped from the form rather than sent empty.
        assertFalse(nextRequest().contains("email="));
    }

    @Test
    public void badEmailOrNoContentSendsNothing() {
        // The email check comes before the content check: a bad email is reported even when the
        // content is blank, and the content message appears only once the email is empty.
        send("me@", "车型太少");
        assertEquals("请输入正确邮箱格式", ShadowToast.getTextOfLatestToast());
        send("me@", " ");
        assertEquals("请输入正确邮箱格式", ShadowToast.getTextOfLatestToast());
        send("", " ");
        assertEquals("请留下您的宝贵意见", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.requestCount());
    }

    @Test
    public void refusedFeedbackKeepsThePageAndATryAgainStartsNoThreads() throws Exception {
        backend.answer(gv.getSubmitFeedbackAPI(), "{\"result\":false,\"errmsg\":\"内容过长\"}");
        FeedbackActivity feedback = send("", "车型太少");
        Waits.until(() -> "内容过长".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        // Dispatcher threads are counted before the retry and compared after it, so a second
        // submit must not add Volley network threads.
        long dispatchers = dispatchers();
        // Resetting toasts makes the next wait see the retry's message rather than the first one.
        ShadowToast.reset();
        feedback.findViewById(R.id.comfirm_btn).performClick();
        Waits.until(() -> "内容过长".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(dispatchers, dispatchers());
    }

    private static long dispatchers() {
        // Counts live threads that are Volley NetworkDispatcher instances.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }
}
