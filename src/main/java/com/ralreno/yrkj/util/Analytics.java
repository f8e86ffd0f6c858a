/*
 * Thin static wrappers over Umeng's analytics SDK: events, with or without string key-value
 * parameters, go to MobclickAgent, and the distribution channel name is read from AnalyticsConfig.
 */
package com.ralreno.yrkj.util;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class Analytics {
    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEventWithParams(Context context, String eventId, HashMap<String, String> map) {
        MobclickAgent.onEvent(context, eventId, map);
    }

    public static String getChannel(Context context) {
        return AnalyticsConfig.getChannel(context);
    }
}
