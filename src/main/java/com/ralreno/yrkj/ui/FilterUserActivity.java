/*
 * Builds a SearchFilter from a set of tappable rows and hands it to SearchResultActivity. Each row
 * opens a dialog, and its callback writes the chosen value into both the row's TextView and
 * searchFilter, so what is displayed matches what will be searched. One FilterClickListener serves
 * every button and dispatches on the view id. Rows after sex, age, height and education open their
 * dialog only when the session user is VIP, and the heading above them changes to match.
 */
package com.ralreno.yrkj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.data.SearchFilter;
import com.ralreno.yrkj.data.SysParamHolder;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.dialog.InputDialog;
import com.ralreno.yrkj.dialog.OptionDialog;
import com.ralreno.yrkj.dialog.RangeDialog;
import com.ralreno.yrkj.dialog.SexDialog;
import com.ralreno.yrkj.rsq.SysParamRsq;
import com.ralreno.yrkj.util.Analytics;

import java.util.List;

public class FilterUserActivity extends BaseActivity {


    /**
     * Each TextView mirrors one field of searchFilter and is written only from the matching dialog
     * callback.
     */
    private TextView sexText = null;
    private TextView ageText = null;
    private TextView heightText = null;
    private TextView studyText = null;
    private TextView earningText = null;
    private TextView feelingText = null;
    private TextView sexLookText = null;
    private TextView hobbyText = null;
    private TextView partText = null;

    private TextView vipTip = null;

    /**
     * Starts empty and is filled field by field as dialogs are confirmed. Fields the user never
     * sets keep whatever values SearchFilter starts with.
     */
    private SearchFilter searchFilter = new SearchFilter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_user);
        initViews();

    }

    /**
     * Looks up every row, label and button, attaches one shared listener and sets the VIP heading.
     * It must run after setContentView in onCreate, because every lookup reads from that layout.
     */
    private void initViews() {
        vipTip = (TextView) this.findViewById(R.id.vip_tip);
        //-----nav bar---
        Button backButton = (Button) this.findViewById(R.id.back_btn);
        //----layout----
        RelativeLayout sexBtn = (RelativeLayout) this.findViewById(R.id.sex_btn);
        RelativeLayout ageBtn = (RelativeLayout) this.findViewById(R.id.age_btn);
        RelativeLayout heightBtn = (RelativeLayout) this.findViewById(R.id.height_btn);
        RelativeLayout studyBtn = (RelativeLayout) this.findViewById(R.id.study_btn);
        RelativeLayout earningBtn = (RelativeLayout) this.findViewById(R.id.earning_btn);
        RelativeLayout feelingBtn = (RelativeLayout) this.findViewById(R.id.feeling_btn);
        RelativeLayout sexLookBtn = (RelativeLayout) this.findViewById(R.id.sex_look_btn);
        RelativeLayout hobbyBtn = (RelativeLayout) this.findViewById(R.id.hobby_btn);
        RelativeLayout partBtn = (RelativeLayout) this.findViewById(R.id.part_btn);

        Button confirmBtn = (Button) this.findViewById(R.id.confirm_btn);

        //----content tv------
        sexText = (TextView) this.findViewById(R.id.sex_tv);
        ageText = (TextView) this.findViewById(R.id.age_tv);
        heightText = (TextView) this.findViewById(R.id.height_tv);
        studyText = (TextView) this.findViewById(R.id.study_tv);
        earningText = (TextView) this.findViewById(R.id.earning_tv);
        feelingText = (TextView) this.findViewById(R.id.feeling_tv);
        sexLookText = (TextView) this.findViewById(R.id.sex_look_tv);
        hobbyText = (TextView) this.findViewById(R.id.hobby_tv);
        partText = (TextView) this.findViewById(R.id.part_tv);


        // One instance is shared by all eleven clickable views, and the switch in onClick tells
        // them apart by id. A new row therefore needs both a registration here and a case there.
        FilterClickListener listener = new FilterClickListener();

        confirmBtn.setOnClickListener(listener);
        backButton.setOnClickListener(listener);

        sexBtn.setOnClickListener(listener);
        ageBtn.setOnClickListener(listener);
        heightBtn.setOnClickListener(listener);
        studyBtn.setOnClickListener(listener);
        earningBtn.setOnClickListener(listener);
        feelingBtn.setOnClickListener(listener);
        sexLookBtn.setOnClickListener(listener);
        hobbyBtn.setOnClickListener(listener);
        partBtn.setOnClickListener(listener);

        // VIP status is read once here, so the heading does not follow a status change while the
        // screen is open. The click cases below check it again on every tap.
        if (UserSession.getInstance().isVip()) {
            vipTip.setText("高级筛选");
        } else {
            // Non-VIP users see a prompt here instead of the heading. The advanced rows below are
            // still shown but ignore taps.
            vipTip.setText(" 开通VIP，即可设置以下高级查找条件");
        }

    }


    /**
     * Dispatches on the clicked view's id. An id with no case falls through the switch and does
     * nothing.
     */
    private class FilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_btn:
                    finish();
                    break;
                case R.id.confirm_btn:
                    // The current filter is sent as a Serializable under the key "info", so
                    // SearchResultActivity must read it with that key. This activity is not
                    // finished, so the user can come back and adjust the filter.
                    Analytics.onEvent(FilterUserActivity.this, "search_user");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info",searchFilter);
                    Intent intent = new Intent(FilterUserActivity.this, SearchResultActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case R.id.sex_btn:
                    // The chosen text is stored as given in both the label and the filter, with no
                    // mapping to a code.
                    new SexDialog(FilterUserActivity.this)
                            .setTitle("性别")
                            .setCallback(new InputDialog.InputCallback() {
                                @Override
                                public void onSubmit(String content) {
                                    sexText.setText(content);
                                    searchFilter.setSex(content);
                                }
                            }).show();
                    break;
                case R.id.age_btn:
                    // Offers ages from 18 to 59. Both ends are copied to the filter, and the label
                    // joins them with a dash, for example 25-30.
                    new RangeDialog(FilterUserActivity.this).setRange(18, 59)
                            .setTitle("年龄").setCallback(new RangeDialog.RangeCallback() {
                        @Override
                        public void onSelected(int from, int to) {
                            ageText.setText(from + "-" + to);
                            searchFilter.setStartAge(from);
                            searchFilter.setEndAge(to);
                        }
                    }).show();
                    break;
                case R.id.height_btn:
                    // Same pattern as age over 150 to 199. Picking 160 and 175 sets startHeight
                    // 160 and endHeight 175 and shows 160-175.
                    new RangeDialog(FilterUserActivity.this).setRange(150, 199)
                            .setTitle("身高").setCallback(new RangeDialog.RangeCallback() {
                        @Override
                        public void onSelected(int from, int to) {
                            heightText.setText(from + "-" + to);
                            searchFilter.setStartHeight(from);
                            searchFilter.setEndHeight(to);
                        }
                    }).show();
                    break;
                case R.id.study_btn:
                    // Options come from the system parameters cached under the category
                    // user.eduLevel. This row has no VIP check.
                    new OptionDialog(FilterUserActivity.this, SysParamHolder.getInstance()
                            .getParamsByCategory("user.eduLevel")).setTitle("学历")
                            .setCallback(new InputDialog.InputCallback() {
                                @Override
                                public void onSubmit(String content) {
                                    studyText.setText(content);
                                    searchFilter.setEduLevel(content);
                                }
                            }).show();
                    break;
                case R.id.earning_btn:
                    // For non-VIP users the tap is ignored with no message. The same silent check
                    // guards the emotion, opinion, hobby and part rows.
                    boolean isVip = UserSession.getInstance().isVip();
                    if (isVip) {
                        // Salary choices come from the category user.salary, and the picked string
                        // becomes the filter's salary.
                        new OptionDialog(FilterUserActivity.this, SysParamHolder.getInstance()
                                .getParamsByCategory("user.salary")).setTitle("月收入")
                                .setCallback(new InputDialog.InputCallback() {
                                    @Override
                                    public void onSubmit(String content) {
                                        earningText.setText(content);
                                        searchFilter.setSalary(content);
                                    }
                                }).show();
                    }
                    break;
                case R.id.feeling_btn:
                    if (UserSession.getInstance().isVip()) {
                        new OptionDialog(FilterUserActivity.this, SysParamHolder.getInstance()
                                .getParamsByCategory("user.emot")).setTitle("感情情况")
                                .setCallback(new InputDialog.InputCallback() {
                                    @Override
                                    public void onSubmit(String content) {
                                        feelingText.setText(content);
                                        searchFilter.setEmot(content);
                                    }
                                }).show();
                    }
                    break;
                case R.id.sex_look_btn:
                    if (UserSession.getInstance().isVip()) {
                        new OptionDialog(FilterUserActivity.this, SysParamHolder.getInstance()
                                .getParamsByCategory("user.sexOppion")).setTitle("对性的看法")
                                .setCallback(new InputDialog.InputCallback() {
                                    @Override
                                    public void onSubmit(String content) {
                                        sexLookText.setText(content);
                                        searchFilter.setSexOppion(content);
                                    }
                                }).show();
                    }
                    break;
                case R.id.hobby_btn:
                    if (UserSession.getInstance().isVip()) {
                        new OptionDialog(FilterUserActivity.this, SysParamHolder.getInstance()
                                .getParamsByCategory("user.love")).setTitle("兴趣爱好")
                                .setCallback(new InputDialog.InputCallback() {
                                    @Override
                                    public void onSubmit(String content) {
                                        hobbyText.setText(content);
                                        searchFilter.setLove(content);
                                    }
                                }).show();
                    }
                    break;
                case R.id.part_btn:
                    if (UserSession.getInstance().isVip()) {
                        // The option list depends on the session user's sex. Exactly "男" picks
                        // user.lovePart.girl, and any other value picks user.lovePart.boy.
                        List<SysParamRsq.DataBean.ParamsBean> params;
                        String userSex = UserSession.getInstance().getSex();
                        if (userSex.equals("男")) {
                            params = SysParamHolder.getInstance().getParamsByCategory("user.lovePart.girl");
                        } else {
                            params = SysParamHolder.getInstance().getParamsByCategory("user.lovePart.boy");
                        }
                        // Whichever list was picked feeds a single OptionDialog, and the chosen
                        // string is stored with setLovePart.
                        new OptionDialog(FilterUserActivity.this, params)
                                .setTitle("最满意部位").setCallback(new InputDialog.InputCallback() {
                            @Override
                            public void onSubmit(String content) {
                                partText.setText(content);
                                searchFilter.setLovePart(content);
                            }
                        }).show();
                    }
                    break;
            }
        }
    }

}
