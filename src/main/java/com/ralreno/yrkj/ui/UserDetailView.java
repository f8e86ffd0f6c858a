/*
 * Compound view that loads one user's profile, fills its text rows, and lets the signed-in user
 * edit their own fields through input, number and option dialogs. setUserId stores the id and
 * triggers getMyDetail. On success, showDetail writes all fields, then refreshPrivacy masks or
 * hides the private section based on the profile and the viewer's VIP flag. Each edit updates its
 * text view at once and calls saveField; a failed save reloads the whole profile so the screen
 * matches the server again. Clicks on private rows of another user's profile go to a VIP prompt
 * instead.
 */
package com.ralreno.yrkj.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralreno.yrkj.R;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.SysParamHolder;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.dialog.TipDialog;
import com.ralreno.yrkj.dialog.InputDialog;
import com.ralreno.yrkj.dialog.NumberPickerDialog;
import com.ralreno.yrkj.dialog.OptionDialog;
import com.ralreno.yrkj.rsq.BaseRsq;
import com.ralreno.yrkj.rsq.MyDetailRsq;
import com.ralreno.yrkj.rsq.SysParamRsq;
import com.ralreno.yrkj.util.CommonUtils;
import com.ralreno.yrkj.util.UiHelper;

import java.util.List;

public class UserDetailView extends FrameLayout {

    /**
     * Text views filled by showDetail, then overwritten by edits or by refreshPrivacy's masking.
     */
    private TextView nickNameTv = null;

    private TextView ageTv = null;

    private TextView heightTv = null;

    private TextView weightTv = null;

    private TextView studyTv = null;

    private TextView jobTv = null;

    private TextView earningTv = null;

    private TextView feelingTv = null;

    private TextView sexLookTv = null;

    private TextView hobbyTv = null;

    private TextView phoneTv = null;

    private TextView partTv = null;

    private ScrollView scrollView = null;

    /**
     * Profile being shown. It is compared with the session user id to decide whether rows are
     * editable. It stays 0 until setUserId is called, and nothing is fetched before that.
     */
    private int userId = 0;

    private TextView vipTitleTv = null;

    /**
     * Kept as a field, unlike the other row containers, because refreshPrivacy toggles its
     * visibility.
     */
    private RelativeLayout phoneBtn = null;

    /**
     * Every constructor ends in init, so the child layout and click listeners exist whether the
     * view is created from code or from XML.
     */
    public UserDetailView(Context context) {
        super(context);
        init();
    }

    public UserDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public UserDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Must be called after construction for anything to be shown. Calling it again refetches and
     * redraws for the new id.
     */
    public void setUserId(int userId) {
        this.userId = userId;
        getMyDetail();
    }

    private void init() {

        // Inflated with no parent and then attached with addView, so this view holds the inflated
        // tree as its single child; all lookups below go through root.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.user_detail_layer, null);
        addView(root);

        vipTitleTv = (TextView) root.findViewById(R.id.vip_title_tv);
        scrollView = (ScrollView) root.findViewById(R.id.main_scroll);

        RelativeLayout nickNameBtn = (RelativeLayout) root.findViewById(R.id.nick_name_btn);
        RelativeLayout ageBtn = (RelativeLayout) root.findViewById(R.id.age_btn);
        RelativeLayout heightBtn = (RelativeLayout) root.findViewById(R.id.height_btn);
        RelativeLayout weightBtn = (RelativeLayout) root.findViewById(R.id.weight_btn);
        RelativeLayout studyBtn = (RelativeLayout) root.findViewById(R.id.study_btn);
        RelativeLayout jobBtn = (RelativeLayout) root.findViewById(R.id.job_btn);
        RelativeLayout earningBtn = (RelativeLayout) root.findViewById(R.id.earning_btn);
        RelativeLayout feelingBtn = (RelativeLayout) root.findViewById(R.id.feeling_btn);
        RelativeLayout sexLookBtn = (RelativeLayout) root.findViewById(R.id.sex_look_btn);
        RelativeLayout hobbyBtn = (RelativeLayout) root.findViewById(R.id.hobby_btn);
        RelativeLayout partBtn = (RelativeLayout) root.findViewById(R.id.part_btn);
        phoneBtn = (RelativeLayout) root.findViewById(R.id.phone_btn);



        phoneTv = (TextView) root.findViewById(R.id.phone_tv);
        nickNameTv = (TextView) root.findViewById(R.id.nick_name_tv);
        ageTv = (TextView) root.findViewById(R.id.age_tv);
        heightTv = (TextView) root.findViewById(R.id.height_tv);
        weightTv = (TextView) root.findViewById(R.id.weight_tv);
        studyTv = (TextView) root.findViewById(R.id.study_tv);
        jobTv = (TextView) root.findViewById(R.id.job_tv);
        earningTv = (TextView) root.findViewById(R.id.earning_tv);
        feelingTv = (TextView) root.findViewById(R.id.feeling_tv);
        sexLookTv = (TextView) root.findViewById(R.id.sex_look_tv);
        hobbyTv = (TextView) root.findViewById(R.id.hobby_tv);
        partTv = (TextView) root.findViewById(R.id.part_tv);

        // Each row gets its own stateless ItemClickListener; all dispatch happens on the view id
        // inside it.
        phoneBtn.setOnClickListener(new ItemClickListener());
        nickNameBtn.setOnClickListener(new ItemClickListener());
        weightBtn.setOnClickListener(new ItemClickListener());
        ageBtn.setOnClickListener(new ItemClickListener());
        heightBtn.setOnClickListener(new ItemClickListener());
        studyBtn.setOnClickListener(new ItemClickListener());
        jobBtn.setOnClickListener(new ItemClickListener());
        earningBtn.setOnClickListener(new ItemClickListener());
        feelingBtn.setOnClickListener(new ItemClickListener());
        sexLookBtn.setOnClickListener(new ItemClickListener());
        hobbyBtn.setOnClickListener(new ItemClickListener());
        partBtn.setOnClickListener(new ItemClickListener());
    }

    /**
     * Must run after showDetail has set the private fields, because the non-VIP branch overwrites
     * them with asterisks. The masking depends only on the viewer's VIP flag, so it also applies
     * when the profile shown is the viewer's own.
     */
    private void refreshPrivacy(){
        if (CommonUtils.isPrivateProfile(userId)) {
            // A profile that CommonUtils reports as private hides the phone row. The other private
            // fields keep the values showDetail set, and the title is shown without the VIP
            // notice.
            phoneBtn.setVisibility(GONE);
            vipTitleTv.setText("私密资料");
            vipTitleTv.setTextColor(Color.BLACK);
        } else{
            phoneBtn.setVisibility(VISIBLE);

            if (UserSession.getInstance().isVip()){
                // For a VIP viewer the phone row shows fixed text rather than a value from the
                // response; showDetail never sets phoneTv.
                phoneTv.setText("无");

                vipTitleTv.setText("私密资料");
                vipTitleTv.setTextColor(Color.BLACK);
            } else{

                vipTitleTv.setText("私密资料（此部分仅VIP可见）");
                vipTitleTv.setTextColor(Color.RED);

                sexLookTv.setText("***");
                hobbyTv.setText("***");
                partTv.setText("***");
                phoneTv.setText("***");
            }
        }
    }


    private class ItemClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Private items of other users need VIP
            if (v.getId() == R.id.sex_look_btn || v.getId() == R.id.hobby_btn ||
                    v.getId() == R.id.part_btn || v.getId() == R.id.phone_btn){
                // For a VIP viewer showVipDialog does nothing, so on another user's profile these
                // rows react for no one.
                if (userId != UserSession.getInstance().getUserId()){
                    showVipDialog();
                    return;
                }
            }

            // Only the own profile can be edited
            if (userId == UserSession.getInstance().getUserId()){
                // Each case updates the visible text first and then persists one server field. The
                // string passed to saveField is the field key sent to updateMyItem.
                switch (v.getId()) {
                    case R.id.nick_name_btn:
                        new InputDialog(getContext()).setTitle("昵称").setCallback(new InputDialog.InputCallback() {
                            @Override
                            public void onSubmit(String value) {
                                nickNameTv.setText(value);
                                // The nickname is also copied into UserSession, so code reading
                                // the session sees the new value without a reload.
                                UserSession.getInstance().setNick(value);
                                saveField("nick", value);
                            }
                        }).show();
                        break;
                    case R.id.weight_btn:
                        // Picked numbers are shown with a unit suffix but sent bare. For example,
                        // picking 65 shows "65kg" and saves weight as "65".
                        new NumberPickerDialog(getContext()).setTitle("体重").setRange(30, 100).setListener(new NumberPickerDialog.NumberPickListener() {

                            @Override
                            public void onPick(int value) {
                                weightTv.setText(value + "kg");
                                saveField("weight", value+"");
                            }

                        }).show();

                        break;
                    case R.id.age_btn:
                        // The age picker is limited to 18 through 59; like weight, the number is
                        // saved without its suffix.
                        new NumberPickerDialog(getContext()).setRange(18, 59).setTitle("年龄").setListener(new NumberPickerDialog.NumberPickListener() {

                            @Override
                            public void onPick(int value) {
                                ageTv.setText(value + "岁");
                                saveField("age", value+"");
                            }

                        }).show();
                        break;
                    case R.id.height_btn:
                        // The height picker is limited to 150 through 199 and sends the plain
                        // number.
                        new NumberPickerDialog(getContext()).setRange(150, 199).setTitle("身高").setListener(new NumberPickerDialog.NumberPickListener() {

                            @Override
                            public void onPick(int value) {
                                heightTv.setText(value + "cm");
                                saveField("height", value+"");
                            }

                        }).show();
                        break;
                    case R.id.study_btn:
                        // Option lists come from SysParamHolder by category key. The dialog
                        // returns the chosen text, which is both displayed and sent as is.
                        new OptionDialog(getContext(), SysParamHolder.getInstance().getParamsByCategory("user.eduLevel")).setTitle("学历").setCallback(new InputDialog.InputCallback() {
                            @Override
                            public void onSubmit(String value) {
                                studyTv.setText(value);
                                saveField("eduLevel", value);
                            }
                        }).show();
                        break;
                    case R.id.job_btn:
                        new OptionDialog(getContext(), SysParamHolder.getInstance().getParamsByCategory("user.work")).setTitle("职业").setCallback(new InputDialog.InputCallback() {
                            @Override
                            public void onSubmit(String value) {
                                jobTv.setText(value);
                                saveField("work", value);
                            }
                        }).show();
                        break;
                    case R.id.earning_btn:
                        new OptionDialog(getContext(), SysParamHolder.getInstance().getParamsByCategory("user.salary")).setTitle("月收入").setCallback(new InputDialog.InputCallback() {
                            @Override
                            public void onSubmit(String value) {
                                earningTv.setText(value);
                                saveField("salary", value);
                            }
                        }).show();
                        break;
                    case R.id.feeling_btn:
                        new OptionDialog(getContext(), SysParamHolder.getInstance().getParamsByCategory("user.emot")).setTitle("感情情况").setCallback(new InputDialog.InputCallback() {
                            @Override
                            public void onSubmit(String value) {
                                feelingTv.setText(value);
                                saveField("emot", value);
                            }
                        }).show();
                        break;
                    case R.id.sex_look_btn:
                        new OptionDialog(getContext(), SysParamHolder.getInstance().getParamsByCategory("user.sexOppion")).setTitle("对性的看法").setCallback(new InputDialog.InputCallback() {
                            @Override
                            public void onSubmit(String value) {
                                sexLookTv.setText(value);
                                saveField("sexOppion", value);
                            }
                        }).show();
                        break;
                    case R.id.hobby_btn:
                        new OptionDialog(getContext(), SysParamHolder.getInstance().getParamsByCategory("user.love")).setTitle("兴趣爱好").setCallback(new InputDialog.InputCallback() {
                            @Override
                            public void onSubmit(String value) {
                                hobbyTv.setText(value);
                                saveField("love", value);
                            }
                        }).show();
                        break;
                    case R.id.part_btn:
                        List<SysParamRsq.DataBean.ParamsBean> options;

                        // Reached only for the viewer's own profile, so the session's sex picks
                        // the list. Any value other than the literal compared here selects the
                        // second category.
                        if (UserSession.getInstance().getSex().equals("男")){
                            options = SysParamHolder.getInstance().getParamsByCategory("user.lovePart.boy");
                        } else{
                            options = SysParamHolder.getInstance().getParamsByCategory("user.lovePart.girl");
                        }

                        new OptionDialog(getContext(), options).setTitle("最满意部位").setCallback(new InputDialog.InputCallback() {
                            @Override
                            public void onSubmit(String value) {
                                partTv.setText(value);
                                saveField("lovePart", value);
                            }
                        }).show();
                        break;

                }
            }

        }
    }

    /**
     * Fire-and-forget update. Success needs no action because the caller has already changed the
     * text view.
     */
    private void saveField(String field, String value) {
        ApiService.updateMyItem(getContext(), UserSession.getInstance().getSessionKey(), field, value, new Listeners.UpdateItemListener() {
            @Override
            public void onSuccess(BaseRsq response) {
            }

            @Override
            public void onFailure(String error) {
                // The field already shows the new value, so the saved profile is shown again.
                CommonUtils.showToast(getContext(), "保存失败");
                getMyDetail();
            }
        });
    }



    /**
     * Fetches the profile for the current userId with the session key. It is called from setUserId
     * and after any failed save.
     */
    private void getMyDetail() {
        ApiService.getMyDetail(getContext(), UserSession.getInstance().getSessionKey(), userId, new Listeners.MyDetailRsqListener() {
            @Override
            public void onSuccess(MyDetailRsq response) {
                showDetail(response.getData());
            }

            @Override
            public void onFailure(String error) {
                // On failure the whole profile area is hidden; showDetail makes it visible again
                // on the next successful fetch.
                scrollView.setVisibility(View.GONE);
                CommonUtils.showToast(getContext(), "获取个人信息失败");

            }
        });
    }


    /**
     * Numeric fields are joined with unit suffixes, and salary is turned into text by
     * concatenation. refreshPrivacy runs last so its masking replaces the values just set.
     */
    private void showDetail(MyDetailRsq.DataBean data) {
        scrollView.setVisibility(View.VISIBLE);

        nickNameTv.setText(data.getNick());
        ageTv.setText(data.getAge() + "岁");
        heightTv.setText(data.getHeight() + "cm");
        weightTv.setText(data.getWeight() + "kg");
        studyTv.setText(data.getEduLevel());
        jobTv.setText(data.getWork());
        earningTv.setText(data.getSalary() + "");
        feelingTv.setText(data.getEmot());
        sexLookTv.setText(data.getSexOppion());
        hobbyTv.setText(data.getLove());
        partTv.setText(data.getLovePart());

        refreshPrivacy();
    }

    /**
     * Shown only to non-VIP viewers. It cannot be dismissed by touching outside, and confirming
     * opens the VIP page through UiHelper.
     */
    private void showVipDialog() {
        if (!UserSession.getInstance().isVip()) {
            TipDialog confirmDialog = new TipDialog(getContext());
            confirmDialog.setMode(0);
            confirmDialog.setMessage("开通ViP，立刻查看私密资料");
            confirmDialog.setCancelText("下次再说");
            confirmDialog.setOkText("去开通");

            confirmDialog.setCanceledOnTouchOutside(false);

            confirmDialog.setOkListener(new TipDialog.TipCallback() {
                @Override
                public void onConfirm() {
                    UiHelper.openVipPage(getContext(), 2);
                }
            });
            confirmDialog.show();
        }
    }


}
