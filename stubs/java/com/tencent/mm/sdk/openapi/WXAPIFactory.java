/*
 * Stand-in for the WeChat SDK's entry point (com.tencent.mm.sdk.openapi.WXAPIFactory, old
 * libammsdk), which can't be had here. There is no WeChat app: isWXAppInstalled and
 * isWXAppSupportAPI answer false unless setWXAppInstalled said installed. When installed, sendReq of
 * a PayReq does what WeChat does when the payment ends: it starts the app's
 * <package>.wxapi.WXPayEntryActivity with the PayResp in the extras, which handleIntent reads. The
 * response's errCode is -2 (cancelled) unless setPayErrCode set another. Both settings live in the
 * stand-in's own preferences, so they start over with each application.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String PREFS = "wxapi";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Whether WeChat (with pay support) counts as installed; false until set.
     */
    public static void setWXAppInstalled(Context context, boolean installed) {
        prefs(context).edit().putBoolean("installed", installed).commit();
    }

    /**
     * The errCode of the pay responses from now on: 0 paid, -1 failed, -2 cancelled (the default).
     */
    public static void setPayErrCode(Context context, int errCode) {
        prefs(context).edit().putInt("pay_err_code", errCode).commit();
    }

    private static class WXApi implements IWXAPI {

        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            return prefs(context).getBoolean("installed", false);
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return isWXAppInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled() || req == null || !req.checkArgs()
                    || req.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = prefs(context).getInt("pay_err_code", BaseResp.ErrCode.ERR_USER_CANCEL);
            resp.transaction = req.transaction;
            resp.prepayId = ((PayReq) req).prepayId;
            resp.extData = ((PayReq) req).extData;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
            intent.putExtras(extras);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                return false;
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || intent.getExtras() == null) {
                return false;
            }
            Bundle extras = intent.getExtras();
            if (extras.getInt("_wxapi_command_type", 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            handler.onResp(new PayResp(extras));
            return true;
        }
    }
}
