package com.ke.retailheroes.util.os;

import android.util.Log;

/**
 * Log helpers that take either a tag or the object that logs, whose class name becomes the tag.
 */
public class LogUtils {

    private static final String DEFAULT_TAG = "App";

    /**
     * The simple class name of the source, or the full name for anonymous classes.
     */
    public static String tag(Object source) {
        if (source == null) {
            return DEFAULT_TAG;
        }
        Class<?> type = source.getClass();
        String name = type.getSimpleName();
        return name.isEmpty() ? type.getName() : name;
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(Object source, String message) {
        d(tag(source), message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(Object source, String message) {
        e(tag(source), message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void v(Object source, String message) {
        Log.v(tag(source), String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void w(Object source, String message) {
        w(tag(source), message);
    }
}
