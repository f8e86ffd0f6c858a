/*
 * Opens the VIP or diamond payment page in WebViewActivity after logging an analytics event, and
 * shows a centered custom toast. The pay URL is passed as the raw template with its placeholders
 * unfilled, with the title and the from value as separate extras.
 */
package com.ralreno.yrkj.util;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ralreno.yrkj.R;
import com.ralreno.yrkj.api.ApiUrls;
import com.ralreno.yrkj.ui.WebViewActivity;

public class UiHelper {
    public static void openVipPage(Context context, int from) {
        Analytics.onEvent(context, "vip_webview");
        // No new-task flag is added, so context should be an Activity for startActivity to
        // succeed.
        context.startActivity(new Intent(context, WebViewActivity.class)
                .putExtra("title", "VIP会员")
                .putExtra("from", from)
                .putExtra("rawUrl", ApiUrls.vipPayListUrl));
    }

    public static void openDiamondPage(Context context, int from) {
        Analytics.onEvent(context, "diamond_webview");
        context.startActivity(new Intent(context, WebViewActivity.class)
                .putExtra("title", "钻石充值")
                .putExtra("from", from)
                .putExtra("rawUrl", ApiUrls.diamondPayListUrl));
    }

    public static void showSayHiToast(Context context) {
        // Inflating with a null parent means the root element's layout attributes in the XML are
        // not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.say_hi_success, null);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
