/*
 * Tests of the main screen, reached through the splash with a saved account. The first checks that
 * both tab fragments are hosted, that tabs switch the pager, that menu buttons follow the server's
 * flags and that each entry starts its screen. The second compares the system params and IM token
 * with what the stub returns. The third checks how PrefsHelper.updateImCount carries the remaining
 * free message count in the config prefs.
 */
package com.ralreno.yrkj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralreno.yrkj.data.AppConfig;
import com.ralreno.yrkj.data.SysParamHolder;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.LoginRsq;
import com.ralreno.yrkj.rsq.SysParamRsq;
import com.ralreno.yrkj.ui.BottleActivity;
import com.ralreno.yrkj.ui.FilterUserActivity;
import com.ralreno.yrkj.ui.ModelActivity;
import com.ralreno.yrkj.ui.MyFragment;
import com.ralreno.yrkj.ui.RadarActivity;
import com.ralreno.yrkj.ui.RankActivity;
import com.ralreno.yrkj.ui.SquareFragment;
import com.ralreno.yrkj.ui.WebViewActivity;
import com.ralreno.yrkj.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;

public class MainScreenTest extends AppTestSupport {

    @Test
    public void mainHostsBothTabsAndOpensEachEntry() {
        MainActivity main = openMain(newAccount("男"));
        List<Class<?>> hosted = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) hosted.add(f.getClass());
        assertTrue(hosted.contains(SquareFragment.class) && hosted.contains(MyFragment.class));
        ViewPager pager = main.findViewById(R.id.main_pager);
        View root = main.getWindow().getDecorView();
        // The my tab is page 1 and the square tab is page 0.
        click(root, R.id.my_tab);
        assertEquals(1, pager.getCurrentItem());
        click(root, R.id.square_tab);
        assertEquals(0, pager.getCurrentItem());

        int[] flagged = {R.id.rank_btn, R.id.model_btn, R.id.av_btn, R.id.banner_btn, R.id.game_btn};
        int[] flags = {AppConfig.menuList.getRank(), AppConfig.menuList.getKoreaModel(), AppConfig.menuList.getAvWatch(),
                AppConfig.menuList.getBanner(), AppConfig.menuList.getGame()};
        for (int i = 0; i < flagged.length; i++) {
            // A flag of 1 shows its button; any other value hides it.
            assertEquals(flags[i] == 1 ? View.VISIBLE : View.GONE, main.findViewById(flagged[i]).getVisibility());
        }

        int[] entries = {R.id.radar_btn, R.id.bottle_btn, R.id.filter_btn, R.id.rank_btn};
        Class<?>[] screens = {RadarActivity.class, BottleActivity.class, FilterUserActivity.class, RankActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(root, entries[i]);
            // nextStarted consumes each Intent, so every click is checked against its own start.
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
        click(root, R.id.model_btn);
        // Model and av share ModelActivity and differ by the typeKey extra.
        assertEquals("model", nextStarted(main).getStringExtra(ModelActivity.typeKey));
        click(root, R.id.av_btn);
        assertEquals("av", nextStarted(main).getStringExtra(ModelActivity.typeKey));
        click(root, R.id.banner_btn);
        Intent banner = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), banner.getComponent().getClassName());
        // Both web entries open WebViewActivity with the configured URL in the rawUrl extra.
        assertEquals(AppConfig.bannerUrl, banner.getStringExtra("rawUrl"));
        click(root, R.id.game_btn);
        assertEquals(AppConfig.gameUrl, nextStarted(main).getStringExtra("rawUrl"));
    }

    @Test
    public void mainLoadsSysParamsAndConnectsImWithStubToken() throws IOException {
        // Clearing the holder means the loaded params can only come from this MainActivity's
        // request.
        SysParamHolder.getInstance().setSysParam(null);
        MainActivity main = openMain(newAccount("男"));
        String token = UserSession.getInstance().getSessionKey();
        // For each category the stub returns, its param names must appear in the holder in the
        // same order.
        for (JsonElement e : serverData("/sysParam/listAll.do", "token", token).getAsJsonArray()) {
            JsonObject category = e.getAsJsonObject();
            List<String> expected = new ArrayList<>();
            for (JsonElement p : category.getAsJsonArray("params")) expected.add(p.getAsJsonObject().get("name").getAsString());
            waitUntil(() -> SysParamHolder.getInstance().getParamsByCategory(category.get("category").getAsString()) != null);
            List<String> loaded = new ArrayList<>();
            for (SysParamRsq.DataBean.ParamsBean p : SysParamHolder.getInstance().getParamsByCategory(category.get("category").getAsString())) {
                loaded.add(p.getName());
            }
            assertEquals(expected, loaded);
        }
        String imToken = serverData("/message/getToken.do", "token", token).getAsString();
        // The token MainActivity saved must equal the one the stub hands out for this session.
        waitUntil(() -> imToken.equals(PrefsHelper.getImToken(main)));
        String uid = "" + UserSession.getInstance().getUserId();
        // The IM user info for the signed-in uid carries the session nick.
        assertEquals(UserSession.getInstance().getNick(), RongIM.getInstance().getUserInfo(uid).getName());
    }

    @Test
    public void imCountKeepsUsedMessagesWhenFreeCountChanges() {
        Context app = RuntimeEnvironment.getApplication();
        // A first free count of 5 is stored as 5. After two messages are used (3 left), the same
        // free count of 5 leaves 3. Raising it to 8 adds the difference: 3 + (8 - 5) = 6.
        PrefsHelper.updateImCount(app, 5);
        assertEquals(5, imCount());
        prefs().edit().putInt("imCount", 3).commit();
        PrefsHelper.updateImCount(app, 5);
        assertEquals(3, imCount());
        PrefsHelper.updateImCount(app, 8);
        assertEquals(6, imCount());
    }

    // through the splash, as the app starts with a saved account, so the online params and free count are set
    private static MainActivity openMain(LoginRsq.DataBean account) {
        // A saved account makes the splash log in and start MainActivity, and that same Intent is
        // used to launch it.
        PrefsHelper.saveAccount(RuntimeEnvironment.getApplication(), "" + account.getUser().getUid(), account.getUser().getPassword());
        Intent next = nextStarted(launch(StartActivity.class));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return launch(MainActivity.class, next);
    }

    private static int imCount() {
        // Gives -1 when no count is stored.
        return prefs().getInt("imCount", -1);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
