/*
 * Stand-in for the Alipay mobile payment SDK (com.alipay.sdk.app.PayTask, the old single-argument
 * pay(String)), which can't be had here. There is no Alipay app or service, so pay answers what an
 * unpaid order answers: the user cancelled (resultStatus 6001). A test can set the answer with
 * setResult; the order string last passed to pay is kept for getLastPayInfo. Both live in the
 * stand-in's own preferences, so they start over with each application.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PayTask {

    public static final String RESULT_CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

    private static final String PREFS = "alipay_paytask";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Blocks until the payment ends and gives "resultStatus={..};memo={..};result={..}".
     */
    public String pay(String payInfo) {
        SharedPreferences prefs = prefs(activity);
        prefs.edit().putString("last_pay_info", payInfo).commit();
        return prefs.getString("result", RESULT_CANCELLED);
    }

    /**
     * The answer pay gives from now on, e.g. "resultStatus={9000};memo={};result={...}" for paid;
     * null goes back to the cancelled answer.
     */
    public static void setResult(Context context, String result) {
        if (result == null) {
            prefs(context).edit().remove("result").commit();
        } else {
            prefs(context).edit().putString("result", result).commit();
        }
    }

    public static String getLastPayInfo(Context context) {
        return prefs(context).getString("last_pay_info", null);
    }
}
