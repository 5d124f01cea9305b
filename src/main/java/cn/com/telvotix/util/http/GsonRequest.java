/*
 * Volley request that posts form parameters plus app-wide fields, parses a status-200 reply with
 * Gson into the given class, and routes the parsed bean by its result flag. T must be a
 * BaseJsonBean subclass, because deliverResponse casts the response to it. A successful bean goes
 * to the success listener. A failed one goes to the GsonErrorListener as a GsonParseError carrying
 * the server's message, except errcode 2012, which is passed on as the SSO marker and also cancels
 * notifications and raises one logout alert. Each request is tried once with a 20 second timeout.
 */
package cn.com.telvotix.util.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.HomeActivity;
import cn.com.telvotix.R;
import cn.com.telvotix.beans.BaseJsonBean;
import cn.com.telvotix.exception.FileUtil;
import cn.com.telvotix.util.MessageDialog;
import cn.com.telvotix.util.Util;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class GsonRequest<T> extends Request<T> {

    /**
     * Error message that marks the single-sign-on case; GsonErrorListener compares against it so
     * it does not show a dialog on top of the logout alert.
     */
    public static final String SSOMARK = "SSO";

    private static final int TOKENFAILURE = 2011;
    /**
     * Error code in the bean that triggers the single-sign-on logout path.
     */
    private static final int SSO = 2012;
    /**
     * 包装请求回应监听
     */
    private Response.Listener<T> mSuccessListener = null;
    /**
     * 包装请求操作错误监听
     */
    private GsonErrorListener mGsonErrorListener = null;
    /**
     * Gson对象
     */
    private Gson mGson = null;
    /**
     * 源请求class对象
     */
    private Class<T> mClass = null;

    private MessageDialog messageDialog = null;

    private Context mContext = null;

    private Map<String, String> mParams = null;

    /**
     * Static, so it is shared by every request: while one logout alert is open, later SSO replies
     * show none until its OK button resets the flag.
     */
    private static boolean isShowingAlert = false;

    public GsonRequest(Context context, int method, String url, Class<T> clazz, Response.Listener<T> successListener,
                       GsonErrorListener errorListener, Map<String, String> params) {
        super(method, url, errorListener);
        FileUtil.saveLog("HTTPURL=" + url);
        mClass = clazz;
        mSuccessListener = successListener;
        mGsonErrorListener = errorListener;
        messageDialog = new MessageDialog(context);
        mContext = context;
        mParams = params;
        mGson = new Gson();
        // 20000 ms timeout, zero retries, backoff multiplier 1: one attempt only.
        setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1f));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        String version = ((GlobalVariable) mContext.getApplicationContext()).getVersion();
        // A stored version of 3 gives application/vnd.topka.v3+json.
        headers.put("accept", "application/vnd.topka.v" + version + "+json");
        headers.put("appid", "topka.autotalent");
        return headers;
    }

    /**
     * The caller's map is filled in place rather than copied, and each call puts the same four
     * keys again with current values. A null registration ID is sent as an empty string.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (mParams == null) {
            mParams = new HashMap<String, String>();
        }
        mParams.put("access_token", ((GlobalVariable) mContext.getApplicationContext()).getToken());
        mParams.put("device", "android");
        mParams.put("device_token", JPushInterface.getRegistrationID(mContext.getApplicationContext()) == null ? "" : JPushInterface.getRegistrationID(mContext.getApplicationContext()));
        mParams.put("channel", ((GlobalVariable) mContext.getApplicationContext()).getUmengChannel());
        // the access token is kept out of the log
        Map<String, String> loggedParams = new HashMap<String, String>(mParams);
        loggedParams.remove("access_token");
        FileUtil.saveLog(loggedParams.toString());
        return mParams;
    }

    @Override
    protected void deliverResponse(T response) {
        // When the context is an Activity that is finishing, the response is dropped and neither
        // listener is called; any other context counts as open.
        boolean isOpening = true;
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity.isFinishing()) {
                isOpening = false;
            } else {
                isOpening = true;
            }
        }
        if (isOpening) {
            BaseJsonBean jsonBean = (BaseJsonBean) response;
            if (jsonBean.isResult()) {
                mSuccessListener.onResponse(response);
            } else {
                // The error listener runs first with the SSO marker, then all notifications are
                // cancelled, then the alert is shown.
                if (SSO == jsonBean.getErrcode()) {
                    mGsonErrorListener.onErrorResponse(new GsonParseError(SSOMARK));
                    ((GlobalVariable) mContext.getApplicationContext()).getNm().cancelAll();
                    showAlertDialog(jsonBean.getErrmsg());
                } else {
                    // A blank server message is replaced by a fixed fallback so the error always
                    // carries text.
                    if (StringUtils.isNotBlank(jsonBean.getErrmsg())) {
                        mGsonErrorListener.onErrorResponse(new GsonParseError(jsonBean.getErrmsg()));
                    } else {
                        mGsonErrorListener.onErrorResponse(new GsonParseError("请求数据异常!"));
                    }
                }
            }
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        FileUtil.saveLog("StatusCode=" + response.statusCode);
        // Only status 200 is parsed. The charset comes from the response headers. Any other status
        // or a parse failure shows the BAD_REPLY message.
        if (response.statusCode == 200) {
            try {
                String jsonRetult = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                FileUtil.saveLog(jsonRetult);
                // An empty body parses to null and is handled as a parse failure.
                T parsed = mGson.fromJson(jsonRetult, mClass);
                if (parsed != null) {
                    return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                }
                messageDialog.showDialogMessage(MessageDialog.BAD_REPLY);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                messageDialog.showDialogMessage(MessageDialog.BAD_REPLY);
                Response.error(new GsonParseError(e));
            } catch (Exception e) {
                e.printStackTrace();
                messageDialog.showDialogMessage(MessageDialog.BAD_REPLY);
                Response.error(new GsonParseError(e));
            }
        } else {
            FileUtil.saveLog("result=" + response.data.toString());
            messageDialog.showDialogMessage(MessageDialog.BAD_REPLY);
            Response.error(new GsonParseError(response));
        }
        // Every path that does not return success ends here, so the listener receives a
        // GsonParseError built from the raw response.
        return Response.error(new GsonParseError(response));
    }


    /**
     * Shows the alert only when none is open, the user is not anonymous and the context is the top
     * activity; otherwise the message is dropped. The dialog cannot be cancelled, so the OK button
     * is the only way out.
     */
    private void showAlertDialog(String errmsg) {
        if (!isShowingAlert && !((GlobalVariable) mContext.getApplicationContext()).isAnony() && Util.isTopActivity(mContext)) {
            isShowingAlert = true;
            new AlertDialog.Builder(mContext).setMessage(errmsg).setCancelable(false).setPositiveButton(R.string.ok_exit, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    FileUtil.saveLog("GsonRequest|单点登录Dialog确认键被点击");
                    isShowingAlert = false;
                    dialog.dismiss();
                    ((GlobalVariable) mContext.getApplicationContext()).clearGlobalVariable();
                    Intent intent = new Intent(mContext, HomeActivity.class);
                    intent.putExtra("logout", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
            }).show();
        }
    }

}
