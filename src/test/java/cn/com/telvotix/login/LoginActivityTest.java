/*
 * Exercises the login screen against the backend. A successful answer stores the token and
 * nickname and clears the anonymous flag. Blank fields are rejected before any request, and a
 * refusal leaves the session anonymous. Util.checkAnony sends anonymous users to login. setUp
 * binds a new backend to the application and opens the screen before each test, and tearDown shuts
 * that backend down.
 */
package cn.com.telvotix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import backend.BackendStandIn;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.Waits;
import cn.com.telvotix.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private BackendStandIn backend;
    private GlobalVariable gv;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        gv = (GlobalVariable) RuntimeEnvironment.getApplication();
        // Requests the screen builds from gv's API addresses are then answered and recorded by
        // this backend, which takeRequest and requestCount below rely on.
        backend = new BackendStandIn().use(gv);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Fills both fields and clicks login, so each call is one full submit attempt.
     */
    private void type(String phone, String password) {
        ((EditText) login.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) login.findViewById(R.id.password_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void loginStoresARealSession() throws Exception {
        // The token comes from data.token.access_token and the nickname from data.user; both are
        // checked on gv below.
        backend.answer(gv.getLoginAPI(), "{\"result\":true,\"data\":{\"user\":{\"id\":\"5\",\"name\":\"13800000000\","
                + "\"nickname\":\"小王\",\"phone\":\"13800000000\"},\"token\":{\"access_token\":\"user-5\"}}}");
        type("13800000000", "secret");
        Waits.until(() -> login.isFinishing());
        String body = backend.takeRequest().getBody().readUtf8();
        // Passing body as the failure message shows the actual form if the check fails.
        assertTrue(body, body.contains("username=13800000000") && body.contains("password=secret"));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("user-5", gv.getToken());
        assertFalse(gv.isAnony());
        assertEquals("小王", gv.getNickname());
    }

    @Test
    public void emptyFieldsSendNothing() throws Exception {
        // A phone of one space counts as blank, so input is trimmed before the empty check.
        type(" ", "secret");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type("13800000000", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt reached the backend.
        assertEquals(0, backend.requestCount());
    }

    @Test
    public void refusedLoginStaysAnonymous() throws Exception {
        backend.answer(gv.getLoginAPI(), "{\"result\":false,\"errmsg\":\"密码错误\"}");
        type("13800000000", "bad");
        Waits.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login keeps the screen open.
        assertFalse(login.isFinishing());
        assertTrue(gv.isAnony());
    }

    @Test
    public void checkAnonyOpensLoginOnlyForAnAnonymousUser() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // For an anonymous user checkAnony returns false and starts LoginActivity, passing the
        // given text as the tip extra.
        assertFalse(Util.checkAnony(screen, null, "立即登录", true));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("立即登录", next.getStringExtra("tip"));
        // Once the user is no longer anonymous it returns true and starts nothing.
        gv.setAnony(false);
        assertTrue(Util.checkAnony(screen, null));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
