/*
 * Stand-in for the Tapster A/B testing SDK (cn.topka.tapsterlib.Tapster), which can't be had here.
 * getCondition gives the default it is passed unless setCondition set that condition; the device
 * name is kept in the stand-in's own preferences.
 */
package cn.topka.tapsterlib;

import android.content.Context;
import android.content.SharedPreferences;

public class Tapster {

    private static final String PREFS = "tapster";

    private final Context context;

    private Tapster(Context context) {
        this.context = context.getApplicationContext();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Tapster getInstance(Context context, String token, String baseUrl) {
        return new Tapster(context);
    }

    public static void init(Context context, String token, String baseUrl) {
        prefs(context).edit().putString("base_url", baseUrl).commit();
    }

    public static void setCondition(Context context, String key, String value) {
        prefs(context).edit().putString("c:" + key, value).commit();
    }

    public String getCondition(String key, String defaultValue) {
        return prefs(context).getString("c:" + key, defaultValue);
    }

    public static void setDeviceName(Context context, String deviceName) {
        prefs(context).edit().putString("device_name", deviceName).commit();
    }

    public static String getDeviceName(Context context) {
        return prefs(context).getString("device_name", null);
    }
}
