/*
 * Shows another user's profile for the uid passed in the launching Intent, plus the actions a
 * viewer can take on it. onCreate binds the views and then sends two requests, each reporting back
 * through its own listener. The user-detail request fills the avatar, name, follow state, photo
 * preview and latest video, and it stores the response in userDetail. The gift request fills the
 * gift counter and gifList. The follow state lives in `following` and changes only through
 * setFollowState, which relabels whatever view followButton currently holds. Chat, the video list
 * and the video tile read userDetail, so they depend on the detail having loaded.
 */
package com.ralreno.yrkj.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.adapter.UserPhotoAdapter;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.dialog.GiftDialog;
import com.ralreno.yrkj.dialog.ReportDialog;
import com.ralreno.yrkj.rsq.AccountRsq;
import com.ralreno.yrkj.rsq.BaseRsq;
import com.ralreno.yrkj.rsq.GifListRsq;
import com.ralreno.yrkj.rsq.SayHiRsq;
import com.ralreno.yrkj.rsq.UserDetailRsq;
import com.ralreno.yrkj.ui.im.ConversationActivity;
import com.ralreno.yrkj.util.Analytics;
import com.ralreno.yrkj.util.CommonUtils;
import com.ralreno.yrkj.util.UiHelper;
import com.ralreno.yrkj.view.CustomGridView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class UserPageActivity extends BaseActivity {
    private ProgressBar progressBar = null;
    private ImageView avatarIcon = null;
    private CustomGridView picGridView = null;
    /**
     * Stays 0 when the launching Intent carries no "uid" extra, and every request below then uses
     * 0.
     */
    private int uid = 0;
    private ScrollView itemLayer = null;
    private TextView titleText = null;
    /**
     * Preview subset for the grid, holding at most four photos. bindUserDetail appends to it from
     * the detail response.
     */
    private List<UserDetailRsq.DataBean.PhotoListBean> photoList = new ArrayList<>();
    private Button sayHiButton = null;
    private TextView noPicTip = null;
    /**
     * Null until the detail request succeeds. startChat and openVideoList check for null before
     * reading it.
     */
    private UserDetailRsq userDetail = null;
    /**
     * Starts as the follow_btn from the activity layout. showMoreMenu replaces it with the
     * pop-up's own button the first time the menu opens.
     */
    private TextView followButton = null;
    /**
     * Local copy of the server's follow flag. It is set from the detail response and after each
     * successful follow or unfollow.
     */
    private boolean following = false;

    private RelativeLayout sayLayer = null;
    private TextView gifCountText = null;
    /**
     * Assigned only when the response holds at least one gift, so the counter's click handler can
     * use null to mean "nothing to show".
     */
    private GifListRsq gifList = null;
    private TextView videoCountText = null;
    private TextView picCountText = null;
    private UserDetailView userDetailView = null;
    private RelativeLayout newVideoLayer = null;
    private ImageView videoPic = null;
    private TextView videoDesc = null;
    private TextView videoText = null;
    private FrameLayout moreButton = null;
    private PopupWindow moreMenu = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        uid = getIntent().getIntExtra("uid", 0);
        bindViews();
        loadUserDetail();
        loadGifList();
        // The uid goes to the embedded detail view separately; that view does not depend on either
        // request above.
        userDetailView.setUserId(uid);
    }

    private void loadGifList() {
        ApiService.getGifList(this, UserSession.getInstance().getSessionKey(), uid, new Listeners.GifListRsqListener() {
            @Override
            public void onSuccess(GifListRsq rsq) {
                // A null response, null data or empty list leaves gifList null and the counter
                // text as the layout set it.
                if (rsq != null && rsq.getData() != null && rsq.getData().size() != 0) {
                    gifList = rsq;
                    // The label and the count are split by a newline; for example, three gifts
                    // gives the label, a line break, then "3".
                    gifCountText.setText("收到礼物\n" + rsq.getData().size());
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate.
        refreshUserInfo();
    }

    /**
     * Runs on every onResume, so the session's counters are reloaded whenever this screen returns
     * to the front. Diamonds go to the jewel count.
     */
    private void refreshUserInfo() {
        ApiService.getAccount(this, UserSession.getInstance().getSessionKey(), new Listeners.AccountRsqListener() {
            @Override
            public void onSuccess(AccountRsq rsq) {
                UserSession.getInstance().setCharms(rsq.getData().getCharms());
                UserSession.getInstance().setRichs(rsq.getData().getRichs());
                UserSession.getInstance().setJewelCount(rsq.getData().getDiamonds());
                UserSession.getInstance().setWorths(rsq.getData().getWorths());
                UserSession.getInstance().setVip(rsq.getData().isVip());
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    private void bindViews() {
        moreButton = (FrameLayout) findViewById(R.id.more_btn);
        videoText = (TextView) findViewById(R.id.video_text);
        videoPic = (ImageView) findViewById(R.id.video_pic);
        videoDesc = (TextView) findViewById(R.id.video_desc);
        newVideoLayer = (RelativeLayout) findViewById(R.id.new_video_layer);
        userDetailView = (UserDetailView) findViewById(R.id.user_layer);
        picCountText = (TextView) findViewById(R.id.pic_tv);
        videoCountText = (TextView) findViewById(R.id.video_tv);
        gifCountText = (TextView) findViewById(R.id.gif_tv);
        sayLayer = (RelativeLayout) findViewById(R.id.say_layer);
        followButton = (TextView) findViewById(R.id.follow_btn);
        noPicTip = (TextView) findViewById(R.id.no_pic_tip);
        sayHiButton = (Button) findViewById(R.id.sayhi_btn);
        titleText = (TextView) findViewById(R.id.title_text);
        itemLayer = (ScrollView) findViewById(R.id.item_layer);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        avatarIcon = (ImageView) findViewById(R.id.avatar_icon);
        Button backButton = (Button) findViewById(R.id.back_btn);
        Button giftButton = (Button) findViewById(R.id.gif_btn);
        picGridView = (CustomGridView) findViewById(R.id.pic_grid_view);
        // The tapped position is ignored; any cell opens the full photo list for this uid.
        picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPhotoList();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sayHiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sayHi();
            }
        });
        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftDialog();
            }
        });
        gifCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the gift request has succeeded. The next screen gets the
                // whole serialized response and the nickname currently shown in the title.
                if (gifList != null && gifList.getData().size() != 0) {
                    Intent intent = new Intent(UserPageActivity.this, GifListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", gifList);
                    bundle.putString("name", titleText.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        picCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotoList();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });
        videoCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideoList();
            }
        });
        newVideoLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bindUserDetail makes this tile visible only when the video list is non-empty.
                // The handler plays the same first entry whose cover and text were bound there.
                UserDetailRsq.DataBean.VideoListBean bean = userDetail.getData().getVideoList().get(0);
                if (bean != null) {
                    startActivity(new Intent(UserPageActivity.this, VideoPlayActivity.class).putExtra("url", bean.getUrl()).putExtra("videoId", bean.getVideoId()).putExtra("recuid", bean.getUid()));
                }
            }
        });
    }

    private void showMoreMenu() {
        // The pop-up is built on the first tap and reused afterwards, so its listeners are set up
        // once.
        if (moreMenu == null) {
            View menuView = getLayoutInflater().inflate(R.layout.more_menu_layer, null);
            TextView chatButton = (TextView) menuView.findViewById(R.id.chat_btn);
            // Pointing followButton at the menu's button lets setFollowState keep the menu label
            // in step. From then on, the layout's follow_btn no longer receives label updates.
            followButton = (TextView) menuView.findViewById(R.id.follow_btn);
            TextView reportButton = (TextView) menuView.findViewById(R.id.report_btn);
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The branch is chosen by `following`; neither request flips the state until
                    // it succeeds, so a failed call leaves the label unchanged.
                    if (!following) {
                        followUser();
                    } else {
                        unfollowUser();
                    }
                }
            });
            reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showReportDialog();
                    moreMenu.dismiss();
                }
            });
            chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startChat();
                    moreMenu.dismiss();
                }
            });
            moreMenu = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            moreMenu.setFocusable(true);
            moreMenu.setOutsideTouchable(true);
            // With a background drawable, plus focusable and outside-touchable, a touch outside
            // the pop-up dismisses it.
            moreMenu.setBackgroundDrawable(new BitmapDrawable());
            moreMenu.showAsDropDown(moreButton, 0, 0);
        } else {
            moreMenu.showAsDropDown(moreButton, 0, 0);
        }
        // The label is refreshed on every open, so it matches `following` even if the state
        // changed while the menu was closed.
        if (followButton != null) {
            if (following) {
                followButton.setText("取消关注");
            } else {
                followButton.setText("关注");
            }
        }
    }

    private void showReportDialog() {
        ReportDialog dialog = new ReportDialog(this);
        // The report dialog closes only through its own controls, not by a tap outside it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setReportSubmitListener(new ReportDialog.ReportSubmitListener() {
            @Override
            public void onSubmit(String content) {
                reportUser(content);
            }
        });
        dialog.show();
    }

    private void reportUser(String content) {
        // Empty content only shows a toast; no request is sent.
        if (CommonUtils.isEmpty(content)) {
            CommonUtils.showToast(this, "请输入举报内容");
        } else {
            // The payload prefixes the reported uid, for example uid 1024 and content "spam"
            // becomes "1024:spam".
            ApiService.submitReport(this, UserSession.getInstance().getSessionKey(), uid + ":" + content, new Listeners.ReportListener() {
                @Override
                public void onSuccess(BaseRsq rsq) {
                    CommonUtils.showToast(UserPageActivity.this, "举报成功");
                }

                @Override
                public void onFailure(String error) {
                    CommonUtils.showToast(UserPageActivity.this, "举报失败，请重新尝试");
                }
            });
        }
    }

    private void startChat() {
        if (userDetail != null) {
            // Puts this user's id (as a string), nickname and avatar into RongIM's user cache so
            // the conversation shows them before opening.
            RongIM.getInstance().refreshUserInfoCache(new UserInfo("" + userDetail.getData().getUser().getUid(), userDetail.getData().getUser().getNick(), Uri.parse(userDetail.getData().getUser().getHeadPic())));
            // ConversationActivity reads this static title, so it must be set before the chat
            // starts.
            ConversationActivity.title = userDetail.getData().getUser().getNick();
            RongIM.getInstance().startPrivateChat(this, "" + userDetail.getData().getUser().getUid(), userDetail.getData().getUser().getNick());
        }
    }

    private void openVideoList() {
        // Opens only when at least one video exists; in review mode bindUserDetail has emptied
        // this list, so nothing opens.
        if (userDetail != null && userDetail.getData() != null && userDetail.getData().getVideoList() != null && userDetail.getData().getVideoList().size() != 0) {
            Intent intent = new Intent(this, UserVideoListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", userDetail);
            // The title is the displayed nickname followed by a fixed suffix.
            bundle.putString("title", titleText.getText().toString() + "的视频");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void openPhotoList() {
        // Only the uid is passed; the photo screen gets no photo data from here.
        startActivity(new Intent(this, PhotoListActivity.class).putExtra("uid", uid));
    }

    private void showGiftDialog() {
        // The dialog is given the profile's uid as the recipient.
        GiftDialog dialog = new GiftDialog(this, uid);
        dialog.show();
    }

    /**
     * Unfollow goes through ApiService.deleteFollow. The local state and label change only on
     * success.
     */
    private void unfollowUser() {
        ApiService.deleteFollow(this, UserSession.getInstance().getSessionKey(), uid, new Listeners.FollowListener() {
            @Override
            public void onSuccess(BaseRsq rsq) {
                setFollowState(false);
                CommonUtils.showToast(UserPageActivity.this, "取消关注成功");
            }

            @Override
            public void onFailure(String error) {
                CommonUtils.showToast(UserPageActivity.this, "取消关注失败");
            }
        });
    }

    /**
     * Follow goes through ApiService.addFollow. The local state and label change only on
     * success.
     */
    private void followUser() {
        ApiService.addFollow(this, UserSession.getInstance().getSessionKey(), uid, new Listeners.FollowListener() {
            @Override
            public void onSuccess(BaseRsq rsq) {
                setFollowState(true);
                CommonUtils.showToast(UserPageActivity.this, "关注成功");
            }

            @Override
            public void onFailure(String error) {
                CommonUtils.showToast(UserPageActivity.this, "关注失败");
            }
        });
    }

    private void sayHi() {
        ApiService.sayHi(this, UserSession.getInstance().getSessionKey(), uid, new Listeners.SayHiRsqListener() {
            @Override
            public void onSuccess(SayHiRsq rsq) {
                Analytics.onEvent(UserPageActivity.this, "sayHi");
                UiHelper.showSayHiToast(UserPageActivity.this);
                // After success the button is relabelled and disabled, so the greeting cannot be
                // sent twice from this screen.
                sayHiButton.setText("已打招呼");
                sayHiButton.setEnabled(false);
                // Refreshes the RongIM cache for this uid with the loaded nickname and avatar.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo("" + uid, userDetail.getData().getUser().getNick(), Uri.parse(userDetail.getData().getUser().getHeadPic())));
                // The response data is sent as a private text message to this uid; when it is
                // empty, no chat message is sent.
                if (!CommonUtils.isEmpty(rsq.getData())) {
                    TextMessage textMessage = TextMessage.obtain(rsq.getData());
                    Message message = Message.obtain("" + uid, Conversation.ConversationType.PRIVATE, textMessage);
                    // All three send callbacks are empty, so the outcome of the message send is
                    // not shown to the user.
                    RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {

                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }
            }

            @Override
            public void onFailure(String error) {
                CommonUtils.showToast(UserPageActivity.this, "打招呼失败");
            }
        });
    }

    private void loadUserDetail() {
        ApiService.getUserDetail(this, UserSession.getInstance().getSessionKey(), uid, new Listeners.UserDetailRsqListener() {
            @Override
            public void onSuccess(UserDetailRsq rsq) {
                bindUserDetail(rsq);
            }

            @Override
            public void onFailure(String error) {
                // On failure the content stays hidden and the actions are removed by
                // showLoadError.
                showLoadError();
            }
        });
    }

    private void setFollowState(boolean followed) {
        if (followed) {
            following = true;
        } else {
            following = false;
        }
        // Before the menu is first opened, this updates the layout's button; after that, it
        // updates the menu's button.
        if (followButton != null) {
            if (following) {
                followButton.setText("取消关注");
            } else {
                followButton.setText("关注");
            }
        }
    }

    private void bindUserDetail(UserDetailRsq rsq) {
        // Say-hi is shown only once detail arrives; showLoadError hides it on failure.
        sayHiButton.setVisibility(View.VISIBLE);
        userDetail = rsq;
        progressBar.setVisibility(View.GONE);
        itemLayer.setVisibility(View.VISIBLE);
        // The avatar loads only for a non-empty URL; otherwise the ImageView keeps its layout
        // image. Glide caches all variants on disk, and it shows the same fallback image while
        // loading and on error.
        if (!CommonUtils.isEmpty(rsq.getData().getUser().getHeadPic())) {
            Glide.with(this).load(rsq.getData().getUser().getHeadPic()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().placeholder(R.mipmap.user_top_bg).error(R.mipmap.user_top_bg).into(avatarIcon);
        }
        if (rsq.getData().isFollowFlag()) {
            setFollowState(true);
        } else {
            setFollowState(false);
        }
        titleText.setText(rsq.getData().getUser().getNick());
        // Say-hi is enabled only when this user has not been greeted yet and the uid is not the
        // signed-in user. For example, an ungreeted other user enables it, while viewing one's own
        // page disables it.
        if (rsq.getData().getUser().isSayHi()) {
            sayHiButton.setEnabled(false);
        } else {
            if (!CommonUtils.isSelf(uid)) {
                sayHiButton.setEnabled(true);
            } else {
                sayHiButton.setEnabled(false);
            }
        }
        // The count is taken before the review-mode clearing and capped at four. For example, 7
        // photos give 4 preview cells, while the label still shows 7.
        int photoCount = rsq.getData().getPhotoList() == null ? 0 : rsq.getData().getPhotoList().size();
        if (photoCount > 4) {
            photoCount = 4;
        }
        // Photos and videos are hidden while the review mode check is on
        if (CommonUtils.isReviewMode(this)) {
            // Clearing the response's own lists also empties them in userDetail, which is the same
            // object, so the video list and the tile later see nothing.
            if (rsq.getData().getPhotoList() != null && rsq.getData().getPhotoList().size() != 0) {
                rsq.getData().getPhotoList().clear();
            }
            if (rsq.getData().getVideoList() != null && rsq.getData().getVideoList().size() != 0) {
                rsq.getData().getVideoList().clear();
            }
        }
        if (rsq.getData().getPhotoList() == null || rsq.getData().getPhotoList().size() == 0) {
            // With no photos, the tip replaces the grid and picCountText keeps its layout text.
            noPicTip.setVisibility(View.VISIBLE);
            picGridView.setVisibility(View.GONE);
        } else {
            picCountText.setText("生活照片\n" + rsq.getData().getPhotoList().size());
            noPicTip.setVisibility(View.GONE);
            picGridView.setVisibility(View.VISIBLE);
            // Copies the first photoCount photos into the preview list that the adapter displays.
            for (int i = 0; i < photoCount; i++) {
                photoList.add(rsq.getData().getPhotoList().get(i));
            }
            picGridView.setAdapter(new UserPhotoAdapter(this, photoList));
        }
        if (rsq.getData().getVideoList() == null || rsq.getData().getVideoList().size() == 0) {
            newVideoLayer.setVisibility(View.GONE);
            videoText.setVisibility(View.GONE);
        } else {
            // The count label uses the full video list, and the tile shows only the first video's
            // cover and text.
            videoCountText.setText("视频\n" + rsq.getData().getVideoList().size());
            newVideoLayer.setVisibility(View.VISIBLE);
            videoText.setVisibility(View.VISIBLE);
            Glide.with(this).load(rsq.getData().getVideoList().get(0).getCoverImg()).centerCrop().placeholder(R.mipmap.default_bg).error(R.mipmap.default_bg).into(videoPic);
            videoDesc.setText(rsq.getData().getVideoList().get(0).getContent());
        }
    }

    private void showLoadError() {
        // Hides the content area and every action that needs the loaded profile, leaving the back
        // button usable.
        progressBar.setVisibility(View.GONE);
        itemLayer.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        sayHiButton.setVisibility(View.GONE);
        sayLayer.setVisibility(View.GONE);
        CommonUtils.showToast(this, "获取数据失败");
    }
}
