package cn.com.telvotix;

public final class BuildConfig {
    public final static boolean DEBUG = false; // Set this flag to false to turn debug log off for product release
}
