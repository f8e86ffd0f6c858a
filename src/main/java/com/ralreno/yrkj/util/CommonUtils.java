/*
 * Static helpers shared across the app: empty checks, toasts that may be raised from any thread,
 * version and device lookups, inclusive random numbers, date formatting, a network check, and
 * checks against the signed-in user in UserSession and the server menu in AppConfig. The version
 * methods all go through getPackageInfo, which turns a missing package into null, so callers fall
 * back to an empty name or code 0.
 */
package com.ralreno.yrkj.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import com.ralreno.yrkj.data.AppConfig;
import com.ralreno.yrkj.data.UserSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class CommonUtils {

    /**
     * One generator is shared by every randomInt call.
     */
    private static final Random random = new Random();

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    // uid为0表示没有对应用户
    public static boolean isEmpty(int uid) {
        return uid == 0;
    }

    // 可在任意线程调用，提示总在主线程显示
    public static void showToast(final Context context, final String text) {
        // Comparing loopers tells whether the caller is on the main thread. A worker thread's
        // toast is posted through a Handler bound to the main looper instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    // 接口请求参数version，与禁用版本列表比较的是同一个版本名
    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Both a failed lookup and a null versionName give an empty string, so callers never get
        // null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed lookup gives 0.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for no extra package details; only versionName and versionCode are read
            // from the result.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.print("package info not found: " + e.getMessage());
            return null;
        }
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can come back null, which is mapped to an empty string.
        return id == null ? "" : id;
    }

    // min到max之间的随机数，包含两端
    public static int randomInt(int min, int max) {
        // nextInt's bound is the size of the range: min 3 and max 5 give nextInt(3), which returns
        // 0 to 2, so the result is 3 to 5. A max below min makes the bound zero or less, which
        // nextInt rejects with IllegalArgumentException.
        return min + random.nextInt(max - min + 1);
    }

    // time为毫秒
    public static String formatDate(long time, String pattern) {
        // Builds a new SimpleDateFormat per call, using the device's default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    // 评论时间（毫秒）
    public static String formatTime(long time) {
        return formatDate(time, "yyyy-MM-dd HH:mm");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network yields null, which counts as unavailable.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // 自己的资料：私密部分不打码，不显示手机号一栏
    public static boolean isPrivateProfile(int userId) {
        return userId == UserSession.getInstance().getUserId();
    }

    // 审核模式：服务端在菜单配置里关闭了视频观看（avWatch为0）
    public static boolean isReviewMode(Context context) {
        // Before the online params have filled menuList this returns false.
        return AppConfig.menuList != null && AppConfig.menuList.getAvWatch() == 0;
    }

    public static boolean isSelf(int uid) {
        return uid == UserSession.getInstance().getUserId();
    }
}
