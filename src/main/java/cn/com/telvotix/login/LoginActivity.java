/*
 * Collects a phone number and password, checks that both are entered, and posts them to the login
 * endpoint through the shared Volley queue, together with the app's client secret and this
 * device's push registration ID. On success the response's token and user fields are written into
 * the application-wide GlobalVariable, the anonymous flag is cleared, ABUtil is re-initialised and
 * RESULT_OK is returned. On error only the loading view is dismissed. An optional "tip" extra from
 * the caller is shown above the form.
 */
package cn.com.telvotix.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.LoginBean;
import cn.com.telvotix.util.ab.ABUtil;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 登录: phone and password to the login API; the session is stored as the anonymous one is, but
 * not anonymous, and RESULT_OK goes back.
 */
public class LoginActivity extends BaseFragmentActivity {

    private EditText phoneEt, passwordEt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        getActionBar().setTitle("登录");
        phoneEt = (EditText) findViewById(R.id.phone_et);
        passwordEt = (EditText) findViewById(R.id.password_et);
        TextView tipTv = (TextView) findViewById(R.id.tip_tv);
        tipTv.setText(getIntent().getStringExtra("tip"));
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone check rejects whitespace-only input (isBlank), but the password check
                // rejects only the empty string.
                if (StringUtils.isBlank(phoneEt.getText().toString())) {
                    messageDialog.showDialogMessage("请输入手机号");
                } else if (StringUtils.isEmpty(passwordEt.getText().toString())) {
                    messageDialog.showDialogMessage("请输入密码");
                } else {
                    login();
                }
            }
        });
    }

    private void login() {
        final GlobalVariable gv = (GlobalVariable) getApplication();
        Map<String, String> map = new HashMap<String, String>();
        // The phone is trimmed before sending; the password goes exactly as typed, matching the
        // checks above.
        map.put("username", phoneEt.getText().toString().trim());
        map.put("password", passwordEt.getText().toString());
        map.put("client_secret", gv.getClient_secret());
        // Sends this device's JPush registration ID as device_token.
        map.put("device_token", JPushInterface.getRegistrationID(getApplicationContext()));
        // Both callbacks dismiss this loading view first, on success and on error.
        showLoadingView(false);
        gv.getRequestQueue().add(new GsonRequest<LoginBean>(this, Request.Method.POST, gv.getLoginAPI(),
                LoginBean.class, new Response.Listener<LoginBean>() {
                    @Override
                    public void onResponse(LoginBean response) {
                        dismissLoadingView();
                        LoginBean.LoginDataBean data = response.getData();
                        // The device name is handed to ABUtil before ABUtil.init runs below.
                        ABUtil.setDeviceName(gv, data.getUser().getDevice_name());
                        // The login access token goes into the same field as the anonymous token
                        // and replaces whatever was held there.
                        gv.setAnony_token(data.getToken().getAccess_token());
                        gv.setUid(data.getUser().getId());
                        gv.setUsername(data.getUser().getName());
                        gv.setNickname(data.getUser().getNickname());
                        gv.setAvatar(data.getUser().getAvatar());
                        gv.setPhone(data.getUser().getPhone());
                        // Util.checkAnony reads this flag, so from now on it returns true instead
                        // of opening this screen.
                        gv.setAnony(false);
                        // Runs only after all the user fields above are set.
                        ABUtil.init(gv);
                        // Only callers that used startActivityForResult receive this;
                        // Util.checkAnony starts this screen with plain startActivity, so no
                        // result reaches it.
                        setResult(RESULT_OK);
                        finish();
                    }
                }, new GsonErrorListener(this) {
                    @Override
                    public void onGsonErrorRespinse(VolleyError error) {
                        // No result is set on failure, so a waiting caller gets RESULT_CANCELED if
                        // the user then backs out.
                        dismissLoadingView();
                    }
                }, map));
    }

}
