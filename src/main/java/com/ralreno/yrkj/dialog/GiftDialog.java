/*
 * Dialog for sending gifts to one user, whose id is fixed in the constructor. onCreate shows the
 * balance from UserSession, wires the count buttons, then loadGifts either shows the gift list
 * cached in GiftHolder or fetches it first. Selection lives in the isSelect flags of that shared
 * list, which the grid adapter displays. The send button checks count, selection and balance in
 * that order, and only then does sendGift call the API. On success the local balance is lowered,
 * the gift icon is shown and animHandler starts its animation two seconds later.
 */
package com.ralreno.yrkj.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.adapter.GiftAdapter;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.GiftHolder;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.GifRsq;
import com.ralreno.yrkj.rsq.SendGifRsq;
import com.ralreno.yrkj.util.CommonUtils;
import com.ralreno.yrkj.util.UiHelper;

/**
 * 礼物弹窗
 */
public class GiftDialog extends BaseDialog {
    private EditText numberEdit = null;
    private GiftAdapter giftAdapter = null;
    private GridView giftGrid = null;
    private TextView jewelText = null;
    private Button sendButton = null;
    private GiftDialogListener listener = null;
    /**
     * Set once in the constructor and sent with every gift request from this dialog.
     */
    private int targetUserId = 0;
    private ImageView bigIcon = null;
    private Animation scaleAnim = null;
    /**
     * Set in the send click before sendGift runs and read again in the success callback to load
     * the icon; a later click replaces it.
     */
    private GifRsq.DataBean.GiftListBean selectedGift = null;
    private ProgressBar progressBar = null;

    public GiftDialog(Context context, int targetUserId) {
        super(context);
        this.targetUserId = targetUserId;
    }

    /**
     * Fetches only when the cached list is null; an empty but non-null list shows an empty grid
     * without fetching again.
     */
    private void loadGifts() {
        if (GiftHolder.getInstance().getGiftList() == null) {
            fetchGiftList();
        } else {
            showGiftGrid();
        }
    }

    private void showGiftGrid() {
        // The grid shows GiftHolder's list itself, and getSelectedGift reads the isSelect flags
        // from that same list.
        this.giftAdapter = new GiftAdapter(getContext(), GiftHolder.getInstance().getGiftList());
        this.giftGrid.setAdapter(giftAdapter);
    }

    //获取礼物数据
    private void fetchGiftList() {
        // On failure nothing is shown and GiftHolder stays null, so the next dialog that opens
        // tries the fetch again.
        ApiService.getGif(getContext(), UserSession.getInstance().getSessionKey(), new Listeners.GifRsqListener() {
            @Override
            public void onSuccess(GifRsq rsq) {
                // Cached in GiftHolder, so later dialogs reuse this list and its selection flags
                // instead of fetching.
                GiftHolder.getInstance().setGiftList(rsq.getData().getGiftList());
                showGiftGrid();
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    @Override
    public void show() {
        super.show();
        // After super.show, touches outside the window close the dialog.
        this.setCanceledOnTouchOutside(true);
    }

    //获取被选中的礼物
    private GifRsq.DataBean.GiftListBean getSelectedGift() {
        //礼物列表尚未加载时没有选中的礼物
        if (GiftHolder.getInstance().getGiftList() == null) {
            return null;
        }
        for (int i = 0; i < GiftHolder.getInstance().getGiftList().size(); i = i + 1) {
            if (GiftHolder.getInstance().getGiftList().get(i).isSelect()) {
                return GiftHolder.getInstance().getGiftList().get(i);
            }
        }
        return null;
    }

    //弹出充值对话框
    private void showRechargeDialog() {
        // Mode 0 shows the cancel and confirm pair; because TipDialog dismisses after any button,
        // choosing cancel just closes it.
        TipDialog confirmDialog = new TipDialog(getContext());
        confirmDialog.setMode(0);
        confirmDialog.setMessage("钻石数量不足，立刻充值？");
        confirmDialog.setCancelText("下次再说");
        confirmDialog.setOkText("去充值");
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setCancelable(false);
        confirmDialog.setOkListener(new TipDialog.TipCallback() {
            @Override
            public void onConfirm() {
                UiHelper.openDiamondPage(getContext(), 6);
            }
        });
        confirmDialog.show();
    }

    //点击赠送
    private void sendGift(final int count, int id, final int price) {
        // The spinner replaces the big icon while the request is in flight; both callbacks hide
        // the spinner again.
        this.progressBar.setVisibility(View.VISIBLE);
        this.bigIcon.setVisibility(View.GONE);
        ApiService.sendGif(getContext(), UserSession.getInstance().getSessionKey(), count, id, this.targetUserId, new Listeners.SendGifRsqListener() {
            @Override
            public void onSuccess(SendGifRsq rsq) {
                progressBar.setVisibility(View.GONE);
                int coins = UserSession.getInstance().getJewelCount();
                // The balance is lowered locally by price times count rather than read from the
                // response; for example, 20 diamonds with price 5 and count 3 leaves 5.
                UserSession.getInstance().setJewelCount(coins - price * count);
                jewelText.setText("我当前钻石:" + UserSession.getInstance().getJewelCount());
                // Uses selectedGift as it was set at the moment of the click that started this
                // send.
                Glide.with(getContext()).load(selectedGift.getIcon()).into(bigIcon);
                bigIcon.setVisibility(View.VISIBLE);
                // After 2000 ms the empty message reaches animHandler, which starts the scale
                // animation on the icon just shown.
                animHandler.sendEmptyMessageDelayed(0, 2000);
            }

            @Override
            public void onFailure(String error) {
                progressBar.setVisibility(View.GONE);
                CommonUtils.showToast(getContext(), " 赠送失败");
            }
        });
    }

    //延时播放礼物动画
    Handler animHandler = new Handler() {
        // Every message dispatched here starts the animation, whatever its what value; the
        // no-argument Handler uses the looper of the thread that constructs the dialog.
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            bigIcon.startAnimation(scaleAnim);
        }
    };

    //每个按钮的具体操作
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.gif_layer);

        // Loaded once per dialog and reused for each successful send.
        this.scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_rotate);

        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        this.bigIcon = (ImageView) findViewById(R.id.big_icon);
        this.numberEdit = (EditText) findViewById(R.id.number_ed);
        this.giftGrid = (GridView) findViewById(R.id.grid_view);
        this.jewelText = (TextView) findViewById(R.id.my_jewel_tv);
        this.sendButton = (Button) findViewById(R.id.send_btn);
        Button delButton = (Button) findViewById(R.id.del_btn);
        Button addButton = (Button) findViewById(R.id.add_btn);
        RelativeLayout mainLayer = (RelativeLayout) findViewById(R.id.main_layer);
        final RelativeLayout menuLayer = (RelativeLayout) findViewById(R.id.menu_layer);

        // Shows the balance as it is when the view is built; afterwards only a successful send
        // updates this text.
        this.jewelText.setText("我当前钻石:" + UserSession.getInstance().getJewelCount());

        // Any touch on the outer layer closes the dialog; returning false does not consume the
        // event.
        mainLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
        // Returning true consumes each touch on the gift panel, so it goes no further.
        menuLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The leading "0" makes an empty field count as 0 and leaves other counts as
                // they are. The count never drops below 1 here, e.g. 2, 1 and empty all give 1.
                int count = Integer.parseInt("0" + numberEdit.getText().toString()) - 1;
                if (count <= 1) {
                    numberEdit.setText("1");
                } else {
                    numberEdit.setText("" + count);
                }
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field gives 1; parseInt throws NumberFormatException if the text holds
                // non-digits or exceeds the int range, and the same holds for the minus and send
                // buttons.
                int count = Integer.parseInt("0" + numberEdit.getText().toString()) + 1;
                numberEdit.setText("" + count);
            }
        });
        this.numberEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing FLAG_ALT_FOCUSABLE_IM lets this window take the soft keyboard when the
                // count field is tapped.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the minus and plus buttons, an empty field counts as 0. Of the counts,
                // only zero is rejected before the balance check.
                int count = Integer.parseInt("0" + numberEdit.getText().toString());
                if (count == 0) {
                    CommonUtils.showToast(getContext(), "赠送数量不能为0");
                } else {
                    int coins = UserSession.getInstance().getJewelCount();
                    // Read before the checks so that sendGift's success callback can load this
                    // gift's icon.
                    selectedGift = getSelectedGift();
                    if (selectedGift == null) {
                        CommonUtils.showToast(getContext(), "请选择礼物");
                    } else if (count * selectedGift.getPrice() > coins) {
                        showRechargeDialog();
                    } else {
                        sendGift(count, selectedGift.getGiftId(), selectedGift.getPrice());
                    }
                }
            }
        });
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Runs last because showGiftGrid needs giftGrid, which is looked up above.
        this.loadGifts();
    }

    public interface GiftDialogListener {

    }
}
