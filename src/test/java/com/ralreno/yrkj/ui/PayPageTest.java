/*
 * Checks that the VIP and diamond pay pages open in WebViewActivity with the signed-in account's
 * uid, session token, channel and a type/from pair in the query. It also checks that the stub
 * server serves both pages without changing the account's VIP state or diamond count. A second
 * test checks that the WebView client hands app-scheme links to another activity and keeps the
 * screen open when a download cannot be opened. openedPage launches the intent the host started
 * last and reads back the URL the WebView loaded.
 */
package com.ralreno.yrkj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import com.ralreno.yrkj.AppTestSupport;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.util.UiHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class PayPageTest extends AppTestSupport {

    @Test
    public void payPagesCarryTheAccountAndLeaveItUnpaid() throws Exception {
        int uid = signInNew("男").getUser().getUid();
        // Seeding three diamonds gives a non-zero balance, so the final check shows that fetching
        // the pages neither spends nor adds any.
        server.addDiamonds(uid, 3);
        AboutActivity host = launch(AboutActivity.class);
        // The expected channelId is read from the app's own manifest meta-data, so it follows the
        // build under test instead of a fixed value.
        String channel = host.getPackageManager().getApplicationInfo(host.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("UMENG_CHANNEL");

        // Each open is read back by openedPage before the next call, because nextStarted takes
        // started intents in order.
        UiHelper.openVipPage(host, 3);
        Uri vip = openedPage(host, "VIP会员");
        UiHelper.openDiamondPage(host, 4);
        Uri diamond = openedPage(host, "钻石充值");
        // type tells the page kind apart (2 for VIP, 1 for diamonds), while from echoes the second
        // argument of the open call (3 and 4 here).
        assertEquals("2", vip.getQueryParameter("type"));
        assertEquals("3", vip.getQueryParameter("from"));
        assertEquals("1", diamond.getQueryParameter("type"));
        assertEquals("4", diamond.getQueryParameter("from"));
        for (Uri page : new Uri[]{vip, diamond}) {
            assertEquals(server.port(), page.getPort());
            assertEquals("/pay/list.do", page.getPath());
            assertEquals("" + uid, page.getQueryParameter("uid"));
            assertEquals(channel, page.getQueryParameter("channelId"));
            assertEquals(UserSession.getInstance().getSessionKey(), page.getQueryParameter("token"));
            // Proxy.NO_PROXY sends the fetch straight to the local stub port in the URL. A 200
            // with a non-empty body shows the built query forms a URL the server accepts.
            HttpURLConnection c = (HttpURLConnection) new URL(page.toString()).openConnection(Proxy.NO_PROXY);
            assertEquals(200, c.getResponseCode());
            assertTrue(c.getInputStream().readAllBytes().length > 0);
        }
        assertFalse(server.isVip(uid));
        assertEquals(3, server.diamonds(uid));
    }

    @Test
    public void appLinksLeaveTheWebViewAndUnopenableDownloadsAreIgnored() {
        signInNew("男");
        AboutActivity host = launch(AboutActivity.class);
        UiHelper.openVipPage(host, 3);
        WebViewActivity web = launch(WebViewActivity.class, nextStarted(host));
        ShadowWebView view = shadowOf((WebView) web.findViewById(R.id.web_view));
        // Returning true means the WebView does not load the link itself. The web activity's next
        // started intent must carry the exact link as its data.
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(null, "weixin://pay?id=1"));
        assertEquals("weixin://pay?id=1", nextStarted(web).getDataString());

        // checkActivities(true) makes Robolectric throw when an intent matches no activity, so the
        // download below takes the path where nothing can open the file. The activity must survive
        // that and not finish.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        view.getDownloadListener().onDownloadStart("http://127.0.0.1:" + server.port() + "/report.xyz", "", "", "application/x-xyz", 1);
        assertFalse(web.isFinishing());
    }

    /**
     * The title text tells which page opened, and the parsed last-loaded URL lets each query
     * parameter be compared on its own.
     */
    private static Uri openedPage(AboutActivity host, String title) {
        WebViewActivity web = launch(WebViewActivity.class, nextStarted(host));
        assertEquals(title, text(web.getWindow().getDecorView(), R.id.title_text));
        return Uri.parse(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
