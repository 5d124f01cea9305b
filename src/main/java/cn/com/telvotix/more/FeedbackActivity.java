/*
 * Collects feedback text plus an optional email and posts them, with the device OS version, to a
 * feedback endpoint. The confirm button validates first: a non-blank email must match the platform
 * email pattern, then the content must be non-blank. The message of the first failing check is
 * shown in a dialog and no request is sent. A true server result shows a thank-you message and
 * closes the screen, and a separate link opens the dialer with the support number from string
 * resources.
 */
package cn.com.telvotix.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.telvotix.BaseFragmentActivity;
import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.BaseJsonBean;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * 意见反馈
 * 
 * 
 */
public class FeedbackActivity extends BaseFragmentActivity {

    private TextView call_us, comfirm_btn;
    private EditText email_et, content_et;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feedback);
        this.setTitle("意见反馈");
        call_us = (TextView) findViewById(R.id.call_us);
        call_us.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dashes are stripped from the resource number, e.g. "12-34" becomes "1234";
                // ACTION_DIAL fills in the dialer without placing the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.topka_tel_num).replace("-", "")));
                startActivity(intent);
            }
        });
        email_et = (EditText) findViewById(R.id.email_et);
        content_et = (EditText) findViewById(R.id.content_et);
        comfirm_btn = (TextView) findViewById(R.id.comfirm_btn);
        comfirm_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty tip_content means no error so far; each later check runs only while it
                // is still empty, so only the first error is reported.
                String tip_content = "";
                // A blank email skips the format check, which keeps the email optional.
                if (!StringUtils.isEmpty(email_et.getText().toString().trim())) {
                    if (!checkEmail(email_et.getText().toString().trim())) {
                        tip_content = "请输入正确邮箱格式";
                    }
                }
                if (StringUtils.isEmpty(tip_content)) {
                    if (StringUtils.isEmpty(content_et.getText().toString().trim())) {
                        tip_content = "请留下您的宝贵意见";
                    }
                }
                if (StringUtils.isEmpty(tip_content)) {
                    doCommint();
                } else {
                    messageDialog.showDialogMessage(tip_content);
                }
            }
        });
    }

    private void doCommint() {
        // showLoadingView, dismissLoadingView and messageDialog come from the base activity.
        showLoadingView(false);
        RequestQueue mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("content", content_et.getText().toString().trim());
        // Email is sent only when non-blank, matching the optional validation above; content is
        // always sent trimmed.
        if (!"".equals(email_et.getText().toString().trim())) {
            parameter.put("email", email_et.getText().toString().trim());
        }
        // The platform release string of the device, sent with every submission.
        parameter.put("os_version", android.os.Build.VERSION.RELEASE);

        GsonRequest<BaseJsonBean> gsonRequest = new GsonRequest<BaseJsonBean>(this, Method.POST, ((GlobalVariable) getApplication())
                .getSubmitFeedbackAPI(), BaseJsonBean.class, new Response.Listener<BaseJsonBean>() {

            @Override
            public void onResponse(BaseJsonBean bean) {
                dismissLoadingView();
                // When result is false, only the loading view is closed and the screen stays open
                // so the user can submit again.
                if (bean.isResult()) {
                    messageDialog.showDialogMessage("提交成功，感谢您的反馈");
                    FeedbackActivity.this.finish();
                }
            }

        }, new GsonErrorListener(this) {

            @Override
            public void onGsonErrorRespinse(VolleyError error) {
                dismissLoadingView();
            }

        }, parameter);
        // The class-name tag lets this activity's requests be found and cancelled by tag in the
        // queue.
        gsonRequest.setTag(getClass().getName());
        mQueue.add(gsonRequest);
    }

    private boolean checkEmail(String e_mail) {
        Pattern p = Patterns.EMAIL_ADDRESS;
        Matcher m = p.matcher(e_mail);
        // matches requires the whole string to fit the pattern, so an address followed by extra
        // text fails.
        return m.matches();
    }

}
