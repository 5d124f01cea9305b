package cn.com.telvotix.exception;

import android.util.Log;

import cn.com.telvotix.BuildConfig;

/**
 * Debug log. Nothing is written unless BuildConfig.DEBUG is true.
 */
public class FileUtil {

    private static final String TAG = "telvotix";

    public static void saveLog(String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

}
