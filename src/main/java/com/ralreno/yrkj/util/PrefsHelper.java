/*
 * Reads and writes small string and integer values in the app-private SharedPreferences file named
 * config, and also builds timestamped image file names. Each getter returns an empty string when
 * its key was never saved. Writers use apply, so the in-memory values change at once while the
 * disk write happens in the background.
 */
package com.ralreno.yrkj.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PrefsHelper {

    /**
     * Builds IMG_ followed by the current year, month and day, an underscore, then hour, minute
     * and second, and finally .jpg; the quotes keep IMG literal. Names have one-second resolution,
     * so two calls within the same second return the same name.
     */
    public static String createImageFileName() {
        // Create an image file name
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return format.format(now) + ".jpg";
    }

    public static void saveAccount(Context context, String uid, String password) {
        SharedPreferences prefs = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("uid", uid);
        editor.putString("password", password);
        editor.apply();
    }

    public static void saveImToken(Context context, String imToken) {
        SharedPreferences prefs = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("imToken", imToken);
        editor.apply();
    }

    public static String getImToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        return prefs.getString("imToken", "");
    }

    public static void saveParam(Context context, String param) {
        SharedPreferences prefs = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("param", param);
        editor.apply();
    }

    public static void saveApplyInfo(Context context, String applyInfo) {
        SharedPreferences prefs = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("applyInfo", applyInfo);
        editor.apply();
    }

    public static String getApplyInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        return prefs.getString("applyInfo", "");
    }

    public static void saveMyBottle(Context context, String myBottle) {
        SharedPreferences prefs = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("myBottle", myBottle);
        editor.apply();
    }

    public static String getMyBottle(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        return prefs.getString("myBottle", "");
    }

    /**
     * Keeps a running total and a derived count. oriImCount holds the last total passed in,
     * imCount holds the stored count, and the gap between them is carried over. For example, with
     * oriImCount 10 and imCount 4 the gap is 6, so a new total of 15 stores imCount 9 and
     * oriImCount 15. From an empty store both start at 0, so a first total of 5 stores 5.
     */
    public static void updateImCount(Context context, int count) {
        SharedPreferences prefs = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        int oriImCount = prefs.getInt("oriImCount", 0);
        int imCount = prefs.getInt("imCount", 0);

        // The same total as last time writes nothing. A total below the gap, say 3 with a gap of
        // 6, stores an imCount of -3.
        if (oriImCount != count) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("imCount", count - (oriImCount - imCount));
            editor.putInt("oriImCount", count);
            editor.apply();
        }
    }

    public static String getParam(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        return prefs.getString("param", "");
    }
}
