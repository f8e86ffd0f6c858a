/*
 * The home screen holds a two-page pager, square and mine, plus a row of shortcut buttons. Some
 * buttons show or hide according to the server menu switches in AppConfig. When the screen is
 * created it starts two independent background jobs. One fetches system parameters into
 * SysParamHolder. The other connects to RongIM, reusing a saved token when one exists. Once
 * connected, every outgoing chat message passes through useFreeMessage. For non-VIP users that
 * method spends a stored free-message count and posts a VipPromptEvent on EventBus when the count
 * is used up.
 */
package com.ralreno.yrkj;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralreno.yrkj.adapter.FragmentListPagerAdapter;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.AppConfig;
import com.ralreno.yrkj.data.SysParamHolder;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.data.VipPromptEvent;
import com.ralreno.yrkj.rsq.RongTokenRsq;
import com.ralreno.yrkj.rsq.SysParamRsq;
import com.ralreno.yrkj.ui.BottleActivity;
import com.ralreno.yrkj.ui.FilterUserActivity;
import com.ralreno.yrkj.ui.ModelActivity;
import com.ralreno.yrkj.ui.MyFragment;
import com.ralreno.yrkj.ui.RadarActivity;
import com.ralreno.yrkj.ui.RankActivity;
import com.ralreno.yrkj.ui.SquareFragment;
import com.ralreno.yrkj.ui.WebViewActivity;
import com.ralreno.yrkj.util.CommonUtils;
import com.ralreno.yrkj.util.DebugLog;
import com.ralreno.yrkj.util.PrefsHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * 主界面：广场和我的两页，以及各功能入口
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager = null;
    private MyFragment myFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The MyFragment instance is kept in a field so the page-change listener can call
        // refreshData on the same object the pager shows.
        myFragment = new MyFragment();
        List<Fragment> fragments = new ArrayList<Fragment>();
        // List order sets the page index: square is page 0 and mine is page 1, which onClick and
        // the listener below rely on.
        fragments.add(new SquareFragment());
        fragments.add(myFragment);
        viewPager = (ViewPager) findViewById(R.id.main_pager);
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The mine page reloads each time it becomes the selected page, not only when it
                // is first shown.
                if (position == 1) {
                    myFragment.refreshData();
                }
            }
        });

        // One listener serves every entry, and onClick tells them apart by view id. An id added
        // here also needs a case there, or the tap does nothing.
        int[] entries = {R.id.square_tab, R.id.my_tab, R.id.radar_btn, R.id.bottle_btn, R.id.filter_btn,
                R.id.rank_btn, R.id.model_btn, R.id.av_btn, R.id.banner_btn, R.id.game_btn};
        for (int id : entries) {
            findViewById(id).setOnClickListener(this);
        }
        // 由服务端菜单开关控制的入口
        boolean hasMenu = AppConfig.menuList != null;
        // An entry shows only when menuList exists and its switch is exactly 1. A null menuList or
        // any other value hides it with GONE, so it takes no space in the layout.
        showEntry(R.id.rank_btn, hasMenu && AppConfig.menuList.getRank() == 1);
        showEntry(R.id.model_btn, hasMenu && AppConfig.menuList.getKoreaModel() == 1);
        showEntry(R.id.av_btn, hasMenu && AppConfig.menuList.getAvWatch() == 1);
        showEntry(R.id.banner_btn, hasMenu && AppConfig.menuList.getBanner() == 1);
        showEntry(R.id.game_btn, hasMenu && AppConfig.menuList.getGame() == 1);

        // Neither call waits for the other: both return at once and finish through their own
        // callbacks.
        loadSysParam();
        connectIm();
    }

    private void showEntry(int id, boolean shown) {
        // GONE, not INVISIBLE, so a hidden entry leaves no gap.
        findViewById(id).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.square_tab:
                viewPager.setCurrentItem(0);
                break;
            case R.id.my_tab:
                viewPager.setCurrentItem(1);
                break;
            case R.id.radar_btn:
                startActivity(new Intent(this, RadarActivity.class));
                break;
            case R.id.bottle_btn:
                startActivity(new Intent(this, BottleActivity.class));
                break;
            case R.id.filter_btn:
                startActivity(new Intent(this, FilterUserActivity.class));
                break;
            case R.id.rank_btn:
                startActivity(new Intent(this, RankActivity.class));
                break;
            case R.id.model_btn:
                openModels("model", "模特视频");
                break;
            case R.id.av_btn:
                openModels("av", "精彩视频");
                break;
            case R.id.banner_btn:
                // The URL is read from AppConfig at tap time, so whatever value it holds then is
                // the one passed on.
                openWebPage("活动", AppConfig.bannerUrl);
                break;
            case R.id.game_btn:
                openWebPage("游戏", AppConfig.gameUrl);
                break;
        }
    }

    private void openModels(String type, String title) {
        // The type and title travel as extras under ModelActivity's own keys. Model and AV both
        // open the same screen and differ only in these two strings.
        startActivity(new Intent(this, ModelActivity.class)
                .putExtra(ModelActivity.typeKey, type)
                .putExtra(ModelActivity.titleKey, title));
    }

    private void openWebPage(String title, String url) {
        // The page title and address are passed under the "title" and "rawUrl" extra keys.
        startActivity(new Intent(this, WebViewActivity.class).putExtra("title", title).putExtra("rawUrl", url));
    }

    private void loadSysParam() {
        ApiService.getSysParam(this, UserSession.getInstance().getSessionKey(), new Listeners.SysParamRsqListener() {
            @Override
            public void onSuccess(SysParamRsq response) {
                // A successful response replaces the parameters in the shared holder. A failure is
                // only logged, so the holder keeps whatever it held before.
                SysParamHolder.getInstance().setSysParam(response);
            }

            @Override
            public void onFailure(String errorMsg) {
                DebugLog.print("sysParam fail: " + errorMsg);
            }
        });
    }

    /**
     * 连接IM，token先取本地保存的，没有再向服务端获取
     */
    private void connectIm() {
        String imToken = PrefsHelper.getImToken(this);
        // A saved token skips the network request entirely. Only an empty one falls through to
        // fetching a new token.
        if (!CommonUtils.isEmpty(imToken)) {
            connectIm(imToken);
            return;
        }
        ApiService.getRongToken(this, UserSession.getInstance().getSessionKey(), new Listeners.RongTokenRsqListener() {
            @Override
            public void onSuccess(RongTokenRsq response) {
                // The token is saved before connecting, so the next launch connects straight from
                // the stored value even if this attempt fails.
                PrefsHelper.saveImToken(MainActivity.this, response.getData());
                connectIm(response.getData());
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure nothing is saved or retried, so chat stays disconnected until this
                // runs again.
                DebugLog.print("im token fail: " + errorMsg);
            }
        });
    }

    private void connectIm(String imToken) {
        // User info and the send listener are set before connect, so messages sent right after
        // connecting already carry this profile and pass the free-message check.
        UserSession session = UserSession.getInstance();
        // The numeric user id is turned into a string by concatenation. A missing head picture
        // becomes an empty string so Uri.parse never gets null.
        RongIM.getInstance().setCurrentUserInfo(new UserInfo("" + session.getUserId(), session.getNick(),
                Uri.parse(session.getHeadPic() == null ? "" : session.getHeadPic())));
        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
            @Override
            public Message onSend(Message message) {
                // Each send takes one free message. The message goes through only when allowed;
                // null is returned for a blocked send.
                return useFreeMessage() ? message : null;
            }
        });
        RongIM.connect(imToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                DebugLog.print("im connected: " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                DebugLog.print("im connect fail: " + errorCode);
            }
        });
    }

    /**
     * 非会员每条消息用掉一条免费条数，用完后提示开通VIP
     */
    private boolean useFreeMessage() {
        // VIP users are never counted, and their count is left untouched.
        if (UserSession.getInstance().isVip()) {
            return true;
        }
        SharedPreferences prefs = getSharedPreferences("config", MODE_PRIVATE);
        // A count that was never stored reads as 0, so a non-VIP user gets no free messages until
        // something writes "imCount". For example, with 3 stored, one send writes 2 and returns
        // true; at 0 the VIP prompt is posted and false is returned.
        int imCount = prefs.getInt("imCount", 0);
        if (imCount > 0) {
            // apply writes in the background, but the in-memory preferences already return the new
            // value on the next read, so quick successive sends still count down one by one.
            prefs.edit().putInt("imCount", imCount - 1).apply();
            return true;
        }
        EventBus.getDefault().post(new VipPromptEvent());
        return false;
    }
}
