/*
 * Drives the user's own profile screen: avatar, nickname, id, diamond balance, VIP expiry line,
 * visitor-count badge, and menu rows that open other screens. Cached values come from the
 * UserSession singleton, and each account reload writes fresh server values back into it. Changing
 * the avatar runs as a chain of activity results: the picker dialog starts the camera (request 3)
 * or the gallery (request 1), either result is cropped (request 2) into cropFile, and that file is
 * uploaded. The upload then stores the new URL in the session and posts to refreshHandler, which
 * redraws the views. The broadcast button checks the local diamond balance and deducts
 * AppConfig.broadcastCost after a successful send.
 */
package com.ralreno.yrkj.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralreno.yrkj.BaseFragment;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.ApiUrls;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.AppConfig;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.dialog.InputDialog;
import com.ralreno.yrkj.dialog.PhotoPickDialog;
import com.ralreno.yrkj.dialog.TipDialog;
import com.ralreno.yrkj.rsq.AccountRsq;
import com.ralreno.yrkj.rsq.BaseRsq;
import com.ralreno.yrkj.rsq.HeadRsq;
import com.ralreno.yrkj.rsq.VisitCountRsq;
import com.ralreno.yrkj.util.Analytics;
import com.ralreno.yrkj.util.CommonUtils;
import com.ralreno.yrkj.util.DebugLog;
import com.ralreno.yrkj.util.HttpUploader;
import com.ralreno.yrkj.util.PrefsHelper;
import com.ralreno.yrkj.util.UiHelper;
import com.ralreno.yrkj.view.CircleTransform;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class MyFragment extends BaseFragment {

    private ImageView avatarView = null;

    private PhotoPickDialog photoPickDialog = null;
    /**
     * Shared folder on external storage for both camera captures and crop outputs. It is created
     * with mkdirs just before each write, not at construction.
     */
    private File imageDir = new File(Environment.getExternalStorageDirectory(), "ralreno/images");

    /**
     * Set when the camera is launched and read back when request 3 returns, so it has to keep its
     * value between those two calls.
     */
    private File cameraFile = null;
    private TextView nameText = null;
    private TextView idText = null;

    private Button vipButton = null;
    private Button payJewelButton = null;
    private RelativeLayout myMsgLayout = null;

    private RelativeLayout myPicLayout = null;
    private RelativeLayout whoSeeLayout = null;
    /**
     * Set by cropPhoto and read when request 2 returns. Each crop replaces it with a new file.
     */
    private File cropFile = null;
    private TextView diamondText = null;
    /**
     * Visitor-count badge. It is hidden when the count is zero or the request fails, and it is
     * cleared when a VIP opens the visitor list.
     */
    private TextView seeCountText = null;
    private TextView vipExpText = null;
    private TextView broadcastText = null;
    private LinearLayout payLayout = null;
    private RelativeLayout myFollowLayout = null;

    @Override
    public View onCreateView
            (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is not attached here. Views are looked up later in initViews through getView(),
        // which returns the root only after this method returns.
        return inflater.inflate(R.layout.my_layer, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds every view field. It has to run before onResume, because updateViews and the
        // network callbacks use these fields without null checks.
        initViews();
    }

    /**
     * loadSeeCount is called only from here in this class, and onResume reloads only the account.
     * The visitor badge therefore refreshes only when the host calls this method.
     */
    public void refreshData() {
        loadAccountInfo();
        loadSeeCount();
    }

    private void loadSeeCount() {

        ApiService.getVisitCount(getActivity(), UserSession.getInstance().getSessionKey(),
                new Listeners.VisitCountRsqListener() {
                    @Override
                    public void onSuccess(VisitCountRsq rsq) {
                        // A count of 0 hides the badge. Any other value is shown as text, for
                        // example 7 becomes "7".
                        if(rsq.getData() == 0) {
                            seeCountText.setVisibility(View.GONE);
                        }
                        else {
                            seeCountText.setVisibility(View.VISIBLE);
                            seeCountText.setText("" + rsq.getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {

                        // A failed request hides the badge rather than leaving an old number on
                        // screen.
                        seeCountText.setVisibility(View.GONE);

                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paints the cached session values at once. loadAccountInfo then overwrites the diamond
        // count and the VIP line when the server answers.
        updateViews();

        loadAccountInfo();

    }

    private void loadAccountInfo() {

        // On success, copies the charms, richs, diamonds, worths, VIP flag and mobile into
        // UserSession. This way showBroadcastDialog's balance check and later updateViews calls
        // use the fresh figures, not only this screen's text.
        ApiService.getAccount(getActivity(), UserSession.getInstance().getSessionKey(),
                new Listeners.AccountRsqListener() {
            @Override
            public void onSuccess(AccountRsq rsq) {

                UserSession.getInstance().setCharms(rsq.getData().getCharms());
                UserSession.getInstance().setRichs(rsq.getData().getRichs());
                UserSession.getInstance().setJewelCount(rsq.getData().getDiamonds());
                UserSession.getInstance().setWorths(rsq.getData().getWorths());
                UserSession.getInstance().setVip(rsq.getData().isVip());
                UserSession.getInstance().setMobile(rsq.getData().getMobile());
                diamondText.setText("" + rsq.getData().getDiamonds());
                if(rsq.getData().isVip()) {
                    // Cleared first so that a VIP whose expire value is 0 sees a visible but empty
                    // line, instead of a date left over from an earlier load.
                    vipExpText.setText("");
                    if(rsq.getData().getExpire() != 0) {
                        // The expire value goes through CommonUtils.formatDate with a
                        // year-month-day pattern, and a fixed suffix is appended.
                        vipExpText.setText(CommonUtils.formatDate(rsq.getData().getExpire(), "yyyy-MM-dd") + "到期");
                    }
                    vipExpText.setVisibility(View.VISIBLE);
                }
                else {
                    vipExpText.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(String msg) {
                // On failure, UserSession and the views keep their previous values; only a toast
                // is shown.
                CommonUtils.showToast(getActivity(), "获取账户信息失败");
            }
        });
    }

    // Lets background callbacks refresh the views on the main thread
    Handler refreshHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Every message, whatever its contents, ends in a full updateViews. The uploader sends
            // message 0.
            super.dispatchMessage(msg);
            updateViews();
        }
    };

    private void updateViews() {

        // A non-empty session URL is loaded circle-cropped and cached on disk at all sizes, with
        // the default avatar as placeholder and on error. An empty URL loads the default resource
        // through the same transform so the shape matches.
        if(!CommonUtils.isEmpty(UserSession.getInstance().getHeadPic())) {
            Glide
                    .with(getActivity())
                    .load(UserSession.getInstance().getHeadPic())
                    .transform(new CircleTransform(getActivity()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.avatar_default)
                    .error(R.mipmap.avatar_default)
                    .into(avatarView);
        }
        else {
            Glide
                    .with(getActivity())
                    .load(R.mipmap.avatar_default)
                    .transform(new CircleTransform(getActivity()))
                    .into(avatarView);
        }
        // Shows the session balance, which may be stale until loadAccountInfo returns.
        diamondText.setText("" + UserSession.getInstance().getJewelCount());
        nameText.setText(UserSession.getInstance().getNick());
        idText.setText("" + UserSession.getInstance().getUserId());
        // The cost shown here is AppConfig.broadcastCost, the same value that showBroadcastDialog
        // checks and sendBroadcast subtracts. Keep all three in step.
        broadcastText.setText(String.format("点爆一下雷管，让潜水的，在线的妹子们都浮出水面来吧（消耗%d颗钻石）", AppConfig.broadcastCost));

    }

    private void initViews() {

        // Every lookup goes through getView(), so this method is only valid after onCreateView has
        // returned a root.
        payLayout = (LinearLayout)getView().findViewById(R.id.pay_layer);
        broadcastText = (TextView)getView().findViewById(R.id.broadcast_tv);
        vipExpText = (TextView)getView().findViewById(R.id.vip_exp_time);
        seeCountText = (TextView)getView().findViewById(R.id.see_count_tv);
        diamondText = (TextView)getView().findViewById(R.id.diamond_tv);
        avatarView = (ImageView) getView().findViewById(R.id.avatar_icon);
        Button broadcastButton = (Button)getView().findViewById(R.id.broadcast_btn);
        nameText = (TextView)getView().findViewById(R.id.name_tv);
        idText = (TextView)getView().findViewById(R.id.id_tv);

        vipButton = (Button)getView().findViewById(R.id.vip_btn);
        payJewelButton = (Button)getView().findViewById(R.id.pay_jewel_btn);
        myMsgLayout = (RelativeLayout)getView().findViewById(R.id.my_msg_btn);
        myPicLayout = (RelativeLayout)getView().findViewById(R.id.my_pic_btn);
        whoSeeLayout = (RelativeLayout)getView().findViewById(R.id.who_see_btn);
        myFollowLayout = (RelativeLayout)getView().findViewById(R.id.my_follow_btn);
        RelativeLayout settingLayout = (RelativeLayout)getView().findViewById(R.id.setting_btn);
        RelativeLayout bindPhoneBtn = (RelativeLayout)getView().findViewById(R.id.phone_btn);
        // Each clickable view gets its own listener instance, and all of them dispatch on view id.
        // A view registered here needs a matching case in onClick, or its clicks do nothing.
        bindPhoneBtn.setOnClickListener(new MenuClickListener());
        settingLayout.setOnClickListener(new MenuClickListener());
        broadcastButton.setOnClickListener(new MenuClickListener());

        myFollowLayout.setOnClickListener(new MenuClickListener());
        myPicLayout.setOnClickListener(new MenuClickListener());
        whoSeeLayout.setOnClickListener(new MenuClickListener());
        vipButton.setOnClickListener(new MenuClickListener());
        payJewelButton.setOnClickListener(new MenuClickListener());
        myMsgLayout.setOnClickListener(new MenuClickListener());
        avatarView.setOnClickListener(new MenuClickListener());
    }

    private class MenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Ids without a case fall through the switch with no effect.
            switch (v.getId()) {
                case R.id.my_follow_btn:
                    startActivity(new Intent(getActivity(), MyFollowActivity.class));
                    break;
                case R.id.avatar_icon:
                    showPhotoPicker();
                    break;
                case R.id.vip_btn:
                    UiHelper.openVipPage(getContext(), 2);
                    break;
                case R.id.pay_jewel_btn:
                    UiHelper.openDiamondPage(getContext(), 2);
                    break;
                case R.id.broadcast_btn:
                    Analytics.onEvent(getActivity(), "click_boom");
                    showBroadcastDialog();
                    break;
                case R.id.my_msg_btn:
                    startActivity(new Intent(getActivity(), UserDetailActivity.class)
                            .putExtra("uid", UserSession.getInstance().getUserId()));
                    break;
                case R.id.my_pic_btn:
                    startActivity(new Intent(getActivity(), PhotoListActivity.class)
                                    .putExtra("uid", UserSession.getInstance().getUserId()));
                    break;
                case R.id.who_see_btn:
                    Analytics.onEvent(getActivity(), "who_see_me");
                    // A non-VIP gets a dialog whose confirm button opens the VIP page. The return
                    // skips the badge reset below, so the count stays visible for non-VIPs.
                    if(!UserSession.getInstance().isVip()) {

                        DebugLog.print("is not vip");

                        TipDialog dialog = new TipDialog(getContext());
                        dialog.setMode(0);
                        dialog.setTitle("只有会员才能使用该功能");
                        dialog.setCancelText("下次再说");
                        dialog.setOkText("立即开通");
                        dialog.setOkListener(new TipDialog.TipCallback() {
                            @Override
                            public void onConfirm() {
                                UiHelper.openVipPage(getContext(), 2);
                            }
                        });
                        dialog.show();
                        return;
                    }
                    // The badge is cleared locally when the list opens. It comes back only when
                    // loadSeeCount next sees a non-zero count.
                    seeCountText.setVisibility(View.GONE);
                    seeCountText.setText("");
                    startActivity(new Intent(getActivity(), WhoSeeMeActivity.class));

                    break;
                case R.id.phone_btn:
                    startActivity(new Intent(getActivity(), BindPhoneActivity.class));
                    break;
                case R.id.setting_btn:
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                    break;
            }
        }
    }

    /**
     * Sends the typed text. On success, shows a dialog that cannot be dismissed outside its
     * buttons and deducts the cost locally instead of reloading the account.
     */
    private void sendBroadcast(String msg) {

        ApiService.sendBroadcast(getActivity(), UserSession.getInstance().getSessionKey(), msg,
                new Listeners.BroadcastListener() {
            @Override
            public void onSuccess(BaseRsq rsq) {

                TipDialog tipDialog = new TipDialog(getActivity());
                tipDialog.setMode(1);
                tipDialog.setTitle("恭喜你");
                tipDialog.setMessage("发送广播成功，希望你找到心目中的女神");
                tipDialog.setOkText("确定");
                tipDialog.setCanceledOnTouchOutside(false);
                tipDialog.setCancelable(false);
                tipDialog.show();

                // The result is clamped at zero. For example, a balance of 3 with a cost of 5
                // gives -2, which becomes 0. A balance of 12 with a cost of 5 gives 7.
                int count = UserSession.getInstance().getJewelCount() - AppConfig.broadcastCost;
                if (count <= 0) {
                    count = 0;
                }
                UserSession.getInstance().setJewelCount(count);
                diamondText.setText("" + UserSession.getInstance().getJewelCount());
            }

            @Override
            public void onFailure(String msg) {
                // On failure, only a toast is shown and the local balance is left unchanged.
                CommonUtils.showToast(getActivity(), "发送广播失败");
            }
        });

    }

    private void showBroadcastDialog() {

        // Gates on the cached balance. With a cost of 10, a balance of exactly 10 opens the input
        // dialog and a balance of 9 opens the recharge dialog.
        if (UserSession.getInstance().getJewelCount() >= AppConfig.broadcastCost) {

            InputDialog dialog = new InputDialog(getActivity());
            dialog.setTitle("填充炸药")
                    .setOkText("点爆")
                    .setCallback(new InputDialog.InputCallback() {
                        @Override
                        public void onSubmit(String content) {
                            // The submitted text goes straight to sendBroadcast.
                            sendBroadcast(content);
                        }
                    })
                    .show();
        }
        else {
            TipDialog dialog = new TipDialog(getActivity());
            dialog.setMode(0);
            dialog.setTitle("您的钻石用完啦！");
            dialog.setMessage("钻石数量不足以发广播消息，请充值钻石后在发广播消息");
            dialog.setCancelText("下次再说");
            dialog.setOkText("去充值");
            dialog.setCanceledOnTouchOutside(false);
            // Neither an outside tap nor back closes this dialog; only its two buttons do.
            dialog.setCancelable(false);

            dialog.setOkListener(new TipDialog.TipCallback() {
                @Override
                public void onConfirm() {
                    UiHelper.openDiamondPage(getActivity(), 8);
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1: picked from gallery, 2: cropped, 3: taken with the camera
        switch (requestCode) {
            case 1:
                // A gallery result is accepted whenever the intent carries data, regardless of
                // resultCode. Its content Uri is passed on to the crop step.
                if (data != null) {
                    Uri uri = data.getData();
                    cropPhoto(uri);
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // cropFile is the file cropPhoto named as EXTRA_OUTPUT. It is uploaded only
                    // when the crop returns RESULT_OK.
                    uploadAvatar(cropFile);
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote to cameraFile through EXTRA_OUTPUT, so the data intent is
                    // not read. The file's Uri goes on to the crop step.
                    cropPhoto(Uri.fromFile(cameraFile));
                }
                break;
        }
        // The superclass is called for every request code, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadAvatar(File avatarFile) {

        // The session key is sent as the "token" form field. The one path in pathList is sent as a
        // JPEG part named "file".
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("token", UserSession.getInstance().getSessionKey());
        ArrayList<String> pathList = new ArrayList<>();
        pathList.add(avatarFile.getPath());
        // The loading dialog is shown before the request and dismissed in both the failure and
        // response callbacks.
        getLoadingDialog().showMessage("上传中...");
        HttpUploader.postMultipart(ApiUrls.uploadHeadPicUrl, "file", MediaType.parse("image/jpeg"), paramsMap, pathList,
                new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // The network failure callback switches to the UI thread before touching
                        // the toast, dialog and analytics.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.showToast(getActivity(), "上传头像时发生错误");
                                getLoadingDialog().dismiss();
                                HashMap<String, String> eventParams = new HashMap<>();
                                eventParams.put("state", "fail");
                                Analytics.onEventWithParams(getActivity(),"head_pic_update",eventParams);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {

                        getLoadingDialog().dismiss();

                        // Parses the body as HeadRsq. Only a status equal to "success" counts. On
                        // success, its data is the new avatar URL, which is stored in the session.
                        HeadRsq rsq = new Gson().fromJson(response.body().string(), HeadRsq.class);
                        if(!CommonUtils.isEmpty(rsq.getStatus()) && rsq.getStatus().equals("success")) {
                            HashMap<String, String> eventParams = new HashMap<>();
                            eventParams.put("state", "success");
                            Analytics.onEventWithParams(getActivity(),"head_pic_update",eventParams);
                            UserSession.getInstance().setHeadPic(rsq.getData());
                            // Routes the redraw through refreshHandler. updateViews then reloads
                            // the avatar from the URL just stored.
                            refreshHandler.sendEmptyMessage(0);

                        }
                        else {
                            CommonUtils.showToast(getActivity(), "上传头像时发生错误");
                            HashMap<String, String> eventParams = new HashMap<>();
                            eventParams.put("state", "fail");
                            Analytics.onEventWithParams(getActivity(),"head_pic_update",eventParams);

                        }

                    }
                });
    }

    private void showPhotoPicker() {
        // The dialog and its listener are created once and reused on later taps.
        if (photoPickDialog == null) {
            photoPickDialog = new PhotoPickDialog(getActivity());
            photoPickDialog.setPhotoPickListener(new PhotoPickDialog.PhotoPickListener() {
                @Override
                public void onPick(int id) {
                    if (id == R.id.btn_take_photo) {
                        try {
                            // Creates the image folder, names a fresh file and asks the camera to
                            // write the full photo there. Any exception thrown while building or
                            // starting the intent is caught and reported with a toast.
                            String cameraImageName = PrefsHelper.createImageFileName();
                            imageDir.mkdirs();
                            cameraFile = new File(imageDir, cameraImageName);
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                            startActivityForResult(intent, 3);
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.showToast(getActivity(), "请在应用管理设置相机权限");
                        }
                    } else if (id == R.id.btn_pick_photo) {
                        // Picks any image from external media; the result arrives as request 1.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, 1);
                    }

                }
            });
        }
        photoPickDialog.show();
    }

    private void cropPhoto(Uri uri) {

        // Asks for a 1:1 crop scaled to 480 by 480 and saved as JPEG into a file rather than
        // returned as a bitmap, since return-data is false. The result arrives as request 2.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 480);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        String fileName = PrefsHelper.createImageFileName();
        imageDir.mkdirs();
        // A new file name is made on each call, so earlier crop and camera files stay in imageDir.
        cropFile = new File(imageDir, fileName);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        startActivityForResult(intent, 2);
    }
}
