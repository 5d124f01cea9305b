package cn.com.telvotix.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import backend.BackendStandIn;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.HomeActivity;
import cn.com.telvotix.Waits;
import cn.com.telvotix.beans.BaseJsonBean;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {

    private BackendStandIn backend;
    private Activity activity;
    private GlobalVariable gv;
    private RequestQueue queue;
    /**
     * Shared by both listeners: response beans and VolleyErrors land here in arrival order, and
     * send only returns once it is non-empty.
     */
    private final List<Object> answers = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        // setup() drives the activity to resumed. It serves as the requests' context, and its
        // application is cast to GlobalVariable, so the app class must be that type.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        gv = (GlobalVariable) activity.getApplication();
        backend = new BackendStandIn().use(gv);
        // "tok" is the value the success and multipart tests expect to see sent as access_token.
        gv.setAnony_token("tok");
        queue = Volley.newRequestQueue(activity);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Only emptiness is checked. If an entry is left from an earlier send, the next send returns
     * at once, which is why tests that send twice clear answers in between.
     */
    private void send(Request<BaseJsonBean> request) throws Exception {
        queue.add(request);
        Waits.until(() -> !answers.isEmpty());
    }

    /**
     * Builds a POST to the logout path that parses into BaseJsonBean. The success listener records
     * the bean and the error hook records the VolleyError; params may be null, as most tests pass.
     */
    private GsonRequest<BaseJsonBean> post(Map<String, String> params) {
        return new GsonRequest<BaseJsonBean>(activity, Request.Method.POST, gv.getLogoutAPI(), BaseJsonBean.class,
                new Response.Listener<BaseJsonBean>() {
                    public void onResponse(BaseJsonBean response) {
                        answers.add(response);
                    }
                }, new GsonErrorListener(activity) {
                    public void onGsonErrorRespinse(VolleyError error) {
                        answers.add(error);
                    }
                }, params);
    }

    @Test
    public void successSendsCommonFieldsAndHeaders() throws Exception {
        // Answers with result true and errcode 0, the case where the success listener gets the
        // parsed bean.
        backend.answer(gv.getLogoutAPI(), "{\"result\":true,\"errcode\":0,\"errmsg\":\"\"}");
        Map<String, String> params = new HashMap<String, String>();
        params.put("city_id", "110100");
        send(post(params));
        assertTrue(answers.get(0) instanceof BaseJsonBean);
        RecordedRequest r = backend.takeRequest();
        assertEquals("POST", r.getMethod());
        // The accept header embeds the app version; for example, a version of 3 gives
        // application/vnd.topka.v3+json.
        assertEquals("application/vnd.topka.v" + gv.getVersion() + "+json", r.getHeader("accept"));
        assertEquals("topka.autotalent", r.getHeader("appid"));
        String body = r.getBody().readUtf8();
        // The body is form-encoded key=value pairs and is checked by substring. So the caller's
        // city_id and the common fields added by the request must all be present, and
        // "device_token=" passes whatever value follows it.
        for (String field : new String[] { "city_id=110100", "access_token=tok", "device=android", "device_token=", "channel=official" }) {
            assertTrue(body, body.contains(field));
        }
    }

    /**
     * result false with a non-blank errmsg gives a VolleyError carrying errmsg, shown as a toast.
     * An errmsg of a single space counts as blank and falls back to the generic error text.
     */
    @Test
    public void refusalShowsErrmsgOrGenericText() throws Exception {
        backend.answer(gv.getLogoutAPI(), "{\"result\":false,\"errcode\":1,\"errmsg\":\"手机号已注册\"}");
        send(post(null));
        assertEquals("手机号已注册", ((VolleyError) answers.get(0)).getMessage());
        // The toast is polled rather than asserted once, since it may be shown later than the
        // error listener call.
        Waits.until(() -> "手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

        answers.clear();
        backend.answer(gv.getLogoutAPI(), "{\"result\":false,\"errcode\":1,\"errmsg\":\" \"}");
        send(post(null));
        Waits.until(() -> "请求数据异常!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A 200 reply with an empty body cannot be parsed, so it must reach the error listener and not
     * the success one.
     */
    @Test
    public void emptyReplyGoesToTheErrorListener() throws Exception {
        backend.answer(gv.getLogoutAPI(), "");
        send(post(null));
        assertTrue(answers.get(0) instanceof VolleyError);
    }

    @Test
    public void ssoKickOutLogsOutOnConfirm() throws Exception {
        // Without a logged-in user the kick-out shows no alert (see the next test), so anonymity
        // is switched off first.
        gv.setAnony(false);
        backend.answer(gv.getLogoutAPI(), "{\"result\":false,\"errcode\":2012,\"errmsg\":\"您的账号在别处登录\"}");
        send(post(null));
        // For errcode 2012 the error's message is replaced by GsonRequest.SSOMARK, while the
        // server's errmsg goes into the alert.
        assertEquals(GsonRequest.SSOMARK, ((VolleyError) answers.get(0)).getMessage());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的账号在别处登录", shadowOf(alert).getMessage());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the click posted to the main thread before the logout state is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("", gv.getToken());
        assertTrue(gv.isAnony());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("logout", false));
        // Masking tests that CLEAR_TOP is set while allowing other flags on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Relies on the app starting out anonymous, since setUp never calls setAnony.
     */
    @Test
    public void ssoKickOutOfAnAnonymousUserShowsNoAlert() throws Exception {
        backend.answer(gv.getLogoutAPI(), "{\"result\":false,\"errcode\":2012,\"errmsg\":\"x\"}");
        send(post(null));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void httpErrorAndNoAnswerShowTheirTexts() throws Exception {
        // An HTTP 500 is an error with a network response, and it gives the generic request-error
        // toast.
        backend.answer(gv.getLogoutAPI(), new MockResponse().setResponseCode(500).setBody("error"));
        send(post(null));
        Waits.until(() -> "请求数据异常!".equals(ShadowToast.getTextOfLatestToast()));

        answers.clear();
        // With the server stopped the connection fails. The resulting error has no
        // networkResponse, and that difference from the 500 case selects the network-error text.
        backend.shutdown();
        send(post(null));
        assertNull(((VolleyError) answers.get(0)).networkResponse);
        Waits.until(() -> "网络异常,请检查网络连接!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The request is queued and the screen is finished before the reply comes back. The server
     * still receives the request, but no listener may fire afterwards.
     */
    @Test
    public void replyToAFinishingScreenIsDropped() throws Exception {
        backend.answer(gv.getLogoutAPI(), "{\"result\":true}");
        queue.add(post(null));
        activity.finish();
        // takeRequest blocks up to 5 s, so this proves the request was sent before the reply is
        // checked for.
        assertNotNull(backend.takeRequest());
        // Gives the reply time to return; the idle then delivers anything Volley posted to the
        // main thread.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(answers.isEmpty());
    }

    @Test
    public void multipartUploadSendsFileAndCommonFields() throws Exception {
        backend.answer(gv.getModifyAvatarAPI(), "{\"result\":true}");
        // A small file in the cache dir; its bytes are searched for in the body below.
        File avatar = new File(activity.getCacheDir(), "avatar.jpg");
        FileOutputStream out = new FileOutputStream(avatar);
        out.write("JPEGDATA".getBytes());
        out.close();
        MultipartRequestParams params = new MultipartRequestParams();
        params.put("avatar", avatar);
        queue.add(new MultipartGsonRequest<BaseJsonBean>(activity, Request.Method.POST, gv.getModifyAvatarAPI(),
                BaseJsonBean.class, new Response.Listener<BaseJsonBean>() {
                    public void onResponse(BaseJsonBean response) {
                        answers.add(response);
                    }
                }, null, params));
        Waits.until(() -> !answers.isEmpty());
        RecordedRequest r = backend.takeRequest();
        assertTrue(r.getHeader("Content-Type").startsWith("multipart/form-data; boundary="));
        String body = r.getBody().readUtf8();
        assertTrue(body.contains("name=\"avatar\"; filename=\"avatar.jpg\""));
        assertTrue(body.contains("JPEGDATA"));
        // (?s) lets .* span lines. After the access_token name line, any part header lines follow
        // (each starts with a non-space and ends in \n), then a blank \r\n, then tok\r\n. For
        // example: name="access_token"\r\nContent-Type: text/plain\r\n\r\ntok\r\n.
        assertTrue(body, body.matches("(?s).*name=\"access_token\"\r\n(\\S[^\n]*\n)*\r\ntok\r\n.*"));
    }
}
