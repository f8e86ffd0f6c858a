/*
 * Runs a radar-style scan screen: a rotating sweep line animates over a 16-cell grid, and after a
 * delay the server is asked for users, who are then placed into random cells. initData builds the
 * 16 slots once and resetData blanks them in place, so RadarAdapter always shows the same list
 * objects. startRadar posts message 0 to delayHandler after `delay` ms; the handler calls
 * scanUsers, whose result either fills the grid or, when empty, reschedules after 1 s, while a
 * failure resets the screen and offers the retry button, which scans again after a randomly chosen
 * delay.
 */
package com.ralreno.yrkj.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.adapter.RadarAdapter;
import com.ralreno.yrkj.api.Listeners.RadarRsqListener;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.RadarRsq;
import com.ralreno.yrkj.util.Analytics;
import com.ralreno.yrkj.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class RadarActivity extends BaseActivity {

    private ImageView radarLine = null;
    private Animation rotateAnim = null;
    private GridView gridView = null;
    private RadarAdapter radarAdapter = null;
    private List<RadarRsq.DataBean> dataList = new ArrayList<>();
    private Button againButton = null;
    /**
     * Candidate wait times in milliseconds for a retry scan; the first scan uses delay's initial
     * 2000.
     */
    private int[] delays = {2000, 3000, 4000, 5000, 6000, 7000, 8000};
    private int delay = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radar_layer);
        initViews();
        initData();
        startRadar();
    }

    private void initData() {
        radarAdapter.resetAnimation();
        // Sixteen slots, each marked empty by uid 0 and an empty head picture; onScanResult relies
        // on exactly this count.
        for (int i = 0; i < 16; i++) {
            RadarRsq.DataBean d = new RadarRsq.DataBean();
            d.setUid(0);
            d.setHeadPic("");
            dataList.add(d);
        }
    }

    private void resetData(){
        radarAdapter.resetAnimation();
        for (int i = 0; i < dataList.size(); i++) {
            RadarRsq.DataBean d = dataList.get(i);
            d.setUid(0);
            d.setHeadPic("");
        }
    }

    private void startRadar(){
        radarLine.setVisibility(View.VISIBLE);
        radarLine.startAnimation(rotateAnim);
        // Reads delay at call time, so callers must set it before calling.
        delayHandler.sendEmptyMessageDelayed(0, delay);
    }

    public void initViews() {
        Button backBtn = (Button) findViewById(R.id.back_btn);
        againButton = (Button)findViewById(R.id.again_btn);
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        gridView = (GridView) findViewById(R.id.grid_view);
        radarLine = (ImageView) findViewById(R.id.radar_line);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnim.setInterpolator(lin);
        radarAdapter = new RadarAdapter(this, dataList);

        gridView.setAdapter(radarAdapter);
        radarLine.setVisibility(View.VISIBLE);

        againButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                againButton.setVisibility(View.GONE);
                resetData();
                radarAdapter.notifyDataSetChanged();
                // The index range handed to randomInt spans every entry of delays, 0 to 6.
                delay = delays[CommonUtils.randomInt(0, delays.length-1)];
                startRadar();

                Analytics.onEvent(RadarActivity.this, "click_radar");
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls reset so a scheduled scan message cannot fire after the screen is gone.
        reset();
    }

    public void reset(){
        againButton.setVisibility(View.GONE);
        delay = 2000;
        radarLine.clearAnimation();
        resetData();
        radarAdapter.notifyDataSetChanged();
        // Cancels any pending message 0, the scheduled scan.
        delayHandler.removeMessages(0);
    }

    private void scanUsers(){
        ApiService.getRadar(this, UserSession.getInstance().getSessionKey(), new RadarRsqListener() {
            @Override
            public void onSuccess(RadarRsq response) {
                onScanResult(response);
            }

            @Override
            public void onFailure(String msg) {
                CommonUtils.showToast(RadarActivity.this, "没有扫描到相关用户");
                reset();
                againButton.setVisibility(View.VISIBLE);
            }
        });
    }

    Handler delayHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            scanUsers();
        }
    };

    /**
     * The retry button is shown on every result. For a non-empty result the sweep stops, all slots
     * are blanked, and each returned user is copied into a distinct random slot.
     */
    private void onScanResult(RadarRsq rsp){
        againButton.setVisibility(View.VISIBLE);

        if(rsp != null && rsp.getData()!=null && rsp.getData().size()!=0){
            radarLine.clearAnimation();
            radarLine.setVisibility(View.GONE);

            // 先重置所有数据
            resetData();
            // indexPool holds the slots still free; removing each chosen index prevents two users
            // from sharing a cell. Example: 3 users → 3 different slots out of 16 are filled and
            // 13 stay blank.
            List<Integer> indexPool = new ArrayList<>();
            for (int i=0; i<16; i++){
                indexPool.add(i);
            }
            // Iterates from the end so removing element i from the response list does not shift
            // the elements still to be read.
            for (int i=rsp.getData().size()-1; i>=0; i--){
                int poolIndex = CommonUtils.randomInt(0, indexPool.size()-1);
                RadarRsq.DataBean found = rsp.getData().get(i);
                RadarRsq.DataBean slot = dataList.get(indexPool.get(poolIndex));
                slot.setUid(found.getUid());
                slot.setHeadPic(found.getHeadPic());
                indexPool.remove(poolIndex);
                rsp.getData().remove(i);
            }
            radarAdapter.notifyDataSetChanged();
        }else if (!isDestroyed()) {
            // An empty result keeps the sweep running and asks again after 1000 ms unless the
            // activity has been destroyed.
            delayHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
