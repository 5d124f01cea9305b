package cn.com.telvotix;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import cn.com.telvotix.beans.CityBean;
import cn.com.telvotix.beans.JPushMessageBean;
import cn.com.telvotix.exception.FileUtil;
import cn.com.telvotix.util.AsyncImageLoader;
import cn.com.telvotix.util.ab.ABUtil;
import cn.com.telvotix.util.db.DBHelper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 全局变量. Values that must survive a restart live in SharedPreferences; the server address is
 * the setting "server_ip", whose default is R.string.server_address.
 */
public class GlobalVariable extends Application {

    public static final String PREFS_NAME = "global";
    public static final String SERVER_IP_KEY = "server_ip";
    private static final String JPUSH_MESSAGE_KEY = "jpush_message_broadcast";
    private static final String CLIENT_SECRET = "telvotix_android_client";
    private static final String API_VERSION = "1";

    public static String cacheDir;
    public static String imgCacheDir;
    public static String WENJUAN_WAP_URL;
    public static String MAINTAIN_MANUAL_WAP_URL;

    static {
        cacheDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "telvotix"
                + File.separator;
        imgCacheDir = cacheDir + "img" + File.separator;
    }

    private SharedPreferences sp;
    private AsyncImageLoader asyncImageLoader;
    private RequestQueue requestQueue;
    private double longitude;
    private double latitude;
    private boolean bImgLoaderLock;
    private boolean newUpdate;
    private int bargain_order_cnt;
    private boolean share_promotion;
    private boolean special_red_flag;
    private boolean feedback_red_flag;

    @Override
    public void onCreate() {
        super.onCreate();
        sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        asyncImageLoader = new AsyncImageLoader(this);
        DBHelper.upDataBase(this);
        WENJUAN_WAP_URL = getIp() + "/wap/questionnaire?order_id=";
        MAINTAIN_MANUAL_WAP_URL = getIp() + "/wap/maintain_manual?model_id=";
    }

    public String getIp() {
        return sp.getString(SERVER_IP_KEY, getString(R.string.server_address));
    }

    /** The app's one request queue, so that no screen starts dispatcher threads of its own. */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    private String api(String path) {
        return getIp() + "/api/" + path;
    }

    public String getLoginAPI() { return api("users/login"); }
    public String getLogoutAPI() { return api("users/logout"); }
    public String getVersionAPI() { return api("version"); }
    public String getHomeAPI() { return api("home"); }
    public String getIndexBargainListAPI() { return api("home/bargains"); }
    public String getAdAPI() { return api("ads"); }
    public String getMyOrderListAPI() { return api("orders"); }
    public String getGetGiftsListAPI() { return api("gifts"); }
    public String getSubmitFeedbackAPI() { return api("feedbacks/create"); }
    public String getFeedBacksAPI() { return api("feedbacks"); }
    public String getFeedbacksDetilAPI() { return api("feedbacks/detail"); }
    public String getModifyNickNameAPI() { return api("users/nickname"); }
    public String getModifyAvatarAPI() { return api("users/avatar"); }
    public String getModifyGenderAPI() { return api("users/gender"); }
    public String getModifyCityAPI() { return api("users/city"); }
    public String getMyAccountAPI() { return api("account"); }
    public String getMyBalanceIndexAPI() { return api("balance"); }
    public String getMyBalanceListAPI() { return api("balance/flows"); }
    public String getMyCashIndexAPI() { return api("cash"); }
    public String getMyCashListAPI() { return api("cash/flows"); }
    public String getSetSmsPowerAPI() { return api("settings/sms"); }
    public String getSetPushAPI() { return api("settings/push"); }
    public String getAppintMaintainDetailAPI() { return api("maintenance/appoint"); }
    public String getAskPriceDetailAPI() { return api("ask_prices/detail"); }
    public String getModelsDetailAPI() { return api("models/detail"); }
    public String getFollowModelsAPI() { return api("models/follow"); }
    public String getDiffModelAPI() { return api("models/diff"); }
    public String getSalesListAPI() { return api("dealers/sales"); }
    public String getPromotionsIndexAPI() { return api("promotions"); }
    public String getGetListAPI() { return api("promotions/series"); }
    public String getPromotionsAllAPI() { return api("promotions/all"); }
    public String getLifeIndexAPI() { return api("life_index"); }
    public String getMaintenanceOrderPayPageAPI() { return api("maintenance/pay_page"); }
    public String getMaintenanceOrderOrderPayAPI() { return api("maintenance/pay"); }
    public String getRankingListAPI() { return api("rankings"); }
    public String getRelatedDiscussionAPI() { return api("discussions/related"); }
    public String getGetSeriesAPI() { return api("series"); }
    public String getSeriesFollowManageAPI() { return api("series/follow"); }
    public String getQuotedHistoryAPI() { return api("ask_prices/history"); }
    public String getBidDemandAPI() { return api("bids/demand"); }
    public String getBidDemandSubmitAPI() { return api("bids/submit"); }
    public String getBargainDetailNewAPI() { return api("bargains/detail"); }
    public String getBargainsCheckMethodAPI() { return api("bargains/check_method"); }
    public String getBargainCancelNewAPI() { return api("bargains/cancel"); }
    public String getBargainPayAPI() { return api("bargains/pay"); }
    public String getBidSendSmsAPI() { return api("bids/send_sms"); }
    public String getSolutionDetailAPI() { return api("solutions/detail"); }
    public String getAcceptSolutionAPI() { return api("solutions/accept"); }
    public String getBargainNoticeURL() { return getIp() + "/wap/bargain_notice"; }
    public String getContrastParametersAPI() { return api("models/parameters"); }
    public String getAskPriceDemandAPI() { return api("ask_prices/demand"); }
    public String getAskPriceSubmitAPI() { return api("ask_prices/create"); }
    public String getModelQuotedPriceAPI() { return api("ask_prices/model"); }
    public String getQuoteDetailAPI() { return api("ask_prices/reply"); }
    public String getQuoteSatisfactionAPI() { return api("ask_prices/reply/satisfaction"); }
    public String getQuoteReportAPI() { return api("ask_prices/reply/report"); }
    public String getSeriesPicsURL() { return getIp() + "/wap/series_pics?series_id="; }
    public String getLoanSchemeURL() { return getIp() + "/wap/loan_scheme?id="; }

    private String getString(String key, String def) {
        return sp.getString(key, def);
    }

    private void put(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    private void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public String getToken() { return getString("token", ""); }
    public void setAnony_token(String token) { put("token", token == null ? "" : token); }
    public boolean isAnony() { return sp.getBoolean("anony", true); }
    public void setAnony(boolean anony) { put("anony", anony); }
    public void setUid(String uid) { put("uid", uid); }
    public String getUsername() { return getString("username", null); }
    public void setUsername(String username) { put("username", username); }
    public String getNickname() { return getString("nickname", null); }
    public void setNickname(String nickname) { put("nickname", nickname); }
    public String getAvatar() { return getString("avatar", null); }
    public void setAvatar(String avatar) { put("avatar", avatar); }
    public String getPhone() { return getString("phone", null); }
    public void setPhone(String phone) { put("phone", phone); }
    public String getGender() { return getString("gender", null); }
    public void setGender(String gender) { put("gender", gender); }
    public String getLocation_city() { return getString("location_city", ""); }
    public void setLocation_city(String city) { put("location_city", city == null ? "" : city); }

    /**
     * Ends the logged-in session: the token is left "" and the user anonymous again.
     */
    public void clearGlobalVariable() {
        sp.edit().remove("token").remove("anony").remove("uid").remove("username").remove("nickname")
                .remove("avatar").remove("phone").remove("gender").remove("location_city").commit();
        bargain_order_cnt = 0;
        special_red_flag = false;
        feedback_red_flag = false;
    }

    public String getClient_secret() { return CLIENT_SECRET; }
    public String getDevice_name() { return ABUtil.getDeviceName(this); }
    public double getLongitude() { return longitude; }
    public double getLatitude() { return latitude; }
    public String getVersion() { return API_VERSION; }

    public int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public String getUmengChannel() {
        try {
            Object channel = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get("UMENG_CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public int getScreenWidth() { return getResources().getDisplayMetrics().widthPixels; }
    public float getDensity() { return getResources().getDisplayMetrics().density; }
    public File getImgCacheDir() { return new File(imgCacheDir); }

    public String getCity() { return getString("city", ""); }
    public String getCity_id() { return getString("city_id", ""); }

    /**
     * The id follows the name, from the local regions table.
     */
    public void setCity(String city) {
        String cityId = "";
        for (CityBean bean : DBHelper.getInstance(this).getCities()) {
            if (bean.getName().equals(city)) {
                cityId = bean.getCode();
                break;
            }
        }
        sp.edit().putString("city", city).putString("city_id", cityId).commit();
    }

    public int getShareVersionCode() { return sp.getInt("share_version_code", 0); }
    public void setShareVersionCode(int code) { sp.edit().putInt("share_version_code", code).commit(); }
    public boolean isPush() { return sp.getBoolean("push", true); }
    public void setPush(boolean push) { put("push", push); }
    public boolean isMsgPush() { return sp.getBoolean("msg_push", true); }
    public void setMsgPush(boolean msgPush) { put("msg_push", msgPush); }
    public boolean isNewUpdate() { return newUpdate; }
    public void setNewUpdate(boolean newUpdate) { this.newUpdate = newUpdate; }
    public boolean getBargainPayTipsShowed() { return sp.getBoolean("bargain_pay_tips", false); }
    public void setBargainPayTipsShowed(boolean showed) { put("bargain_pay_tips", showed); }
    public boolean getCarModelInfoTipsShowed() { return sp.getBoolean("car_model_info_tips", false); }
    public void setCarModelInfoTipsShowed(boolean showed) { put("car_model_info_tips", showed); }
    public boolean getSeriesFollowTipsShowed() { return sp.getBoolean("series_follow_tips", false); }
    public void setSeriesFollowTipsShowed(boolean showed) { put("series_follow_tips", showed); }
    public boolean isShowBarginGuideFlg() { return sp.getBoolean("bargin_guide", false); }
    public void setShowBarginGuideFlg(boolean showed) { put("bargin_guide", showed); }

    /**
     * Keeps the counters of a custom push and tells the listeners of "jpush_message_broadcast".
     */
    public void setJPushData(JPushMessageBean bean) {
        bargain_order_cnt = bean.getBargain_cnt();
        share_promotion = bean.isShare_promotion();
        sendBroadcast(new Intent(JPUSH_MESSAGE_KEY));
    }

    public int getBargain_order_cnt() { return bargain_order_cnt; }
    public void setBargain_order_cnt(int cnt) { bargain_order_cnt = cnt; }
    public boolean getShare_promotion() { return share_promotion; }
    public void setSpecial_red_flag(boolean flag) { special_red_flag = flag; }
    public void setFeedback_red_flag(boolean flag) { feedback_red_flag = flag; }
    public boolean isSpecial_red_flag() { return special_red_flag; }
    public boolean isFeedback_red_flag() { return feedback_red_flag; }

    public String getPkModelIds() { return getString("pk_model_ids", ""); }

    public void setPKModelIds(String ids) { put("pk_model_ids", ids == null ? "" : ids); }

    public void addPkModelId(String id) {
        String ids = getPkModelIds();
        setPKModelIds(ids.length() == 0 ? id : ids + "," + id);
        if (isCanAddDefaultCheckedCar()) {
            addPKCarDefaultCheckedId(id);
        }
    }

    public String getPKCarDefaultChecked() { return getString("pk_checked", ""); }

    public int getPKCarCheckedCount() {
        return StringUtils.split(getPKCarDefaultChecked(), ",").length;
    }

    public void addPKCarDefaultCheckedId(String id) {
        String ids = getPKCarDefaultChecked();
        put("pk_checked", ids.length() == 0 ? id : ids + "," + id);
    }

    public void delPKCarDefaultCheckedId(String id) {
        String[] ids = StringUtils.split(getPKCarDefaultChecked(), ",");
        StringBuilder sb = new StringBuilder();
        for (String s : ids) {
            if (!s.equals(id)) {
                sb.append(sb.length() == 0 ? "" : ",").append(s);
            }
        }
        put("pk_checked", sb.toString());
    }

    public boolean isCanAddDefaultCheckedCar() { return getPKCarCheckedCount() < 5; }

    public NotificationManager getNm() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public LocalBroadcastManager getLbm() { return LocalBroadcastManager.getInstance(this); }
    public AsyncImageLoader getAsyncImageLoader() { return asyncImageLoader; }
    public boolean isbImgLoaderLock() { return bImgLoaderLock; }

    // No analytics SDK here: each event goes to the log.
    public void umengEvent(Context context, String eventId) { FileUtil.saveLog("umengEvent " + eventId); }
    public void umengOnResume(Context context) { FileUtil.saveLog("umengOnResume " + context); }
    public void umengOnPause(Context context) { FileUtil.saveLog("umengOnPause " + context); }
    public void umengOnPageStart(String page) { FileUtil.saveLog("umengOnPageStart " + page); }
    public void umengOnPageEnd(String page) { FileUtil.saveLog("umengOnPageEnd " + page); }

    /**
     * Deletes the page caches (*.ser) in the files folder.
     */
    public void delSerFile() {
        File[] files = getFilesDir().listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(".ser")) {
                    f.delete();
                }
            }
        }
    }

    public void delImgCacheDataFile() {
        for (File dir : new File[] { getImgCacheDir(), new File(getCacheDir(), "picasso-cache") }) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }

    public void updateApp(String apkUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void uninstallApp() {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Opens the dialer for phone; the call's params go to the log.
     */
    public void callFun(Context context, String phone, Map<String, String> params, Intent intent) {
        FileUtil.saveLog("callFun " + phone + " " + params);
        Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(call);
    }

}
