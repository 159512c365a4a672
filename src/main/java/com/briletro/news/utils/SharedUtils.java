/*
 * Static helpers that write one boolean or string into the app-private preferences file named by
 * NAME, each call opening its own editor.
 */
package com.briletro.news.utils;

import android.content.Context;

/**
 * SharedPreferences 存取
 */
public class SharedUtils {
    private static final String NAME = "config";

    public static void saveBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so
        // the caller never waits and gets no result.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
