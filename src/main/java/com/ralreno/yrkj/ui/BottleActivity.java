/*
 * Runs a drift-bottle screen whose pick flow crosses threads: jian_btn hides the menu and starts a
 * worker thread that posts bell frames 1 to 3 to the UI-thread handler every 500 ms, then message
 * 100, which either fetches a bottle from the server or shows the empty result. A found bottle is
 * added to DriftBottleCache and makes item_bg tappable, which opens the sender's message with
 * reply and give-up actions. The running flag is shared between the worker and the UI thread, and
 * resetState is the common way back to the menu, used by the close buttons, a touch on an empty
 * result, the throw animation and onDestroy.
 */
package com.ralreno.yrkj.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralreno.yrkj.BaseActivity;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.AppConfig;
import com.ralreno.yrkj.data.DriftBottleCache;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.dialog.TipDialog;
import com.ralreno.yrkj.dialog.WriteBottleDialog;
import com.ralreno.yrkj.rsq.BaseRsq;
import com.ralreno.yrkj.rsq.BottleRsq;
import com.ralreno.yrkj.ui.im.ConversationActivity;
import com.ralreno.yrkj.util.Analytics;
import com.ralreno.yrkj.util.CommonUtils;
import com.ralreno.yrkj.util.UiHelper;
import com.ralreno.yrkj.view.CircleTransform;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * Bottle screen: jian_btn runs a timed search that ends in a fetched bottle or an empty result.
 * reng_btn opens the write dialog, which costs AppConfig.bottleCost jewels.
 */
public class BottleActivity extends BaseActivity
{
	private RelativeLayout bottleMenuLayer=null;
	private RelativeLayout searchLayer=null;
	private ImageView itemBg=null;
	/**
	 * True only while the empty result is on screen; the search layer's touch listener checks it
	 * to decide whether a touch resets the screen.
	 */
	private boolean emptyShown=false;
	/**
	 * Last bottle returned by the server; the avatar, reply and give-up actions all read the
	 * sender's data from it.
	 */
	private BottleRsq bottleRsq=null;
	private Button closeButton=null;
	private View msgLayer=null;
	private ImageView avatarIcon=null;
	private TextView contentText=null;
	private TextView nameText=null;
	private ImageView sexIcon=null;
	private Button msgCloseButton=null;
	private Button giveUpButton=null;
	private Button replyButton=null;
	private RelativeLayout mainLayer=null;
	private Animation rotateAnim=null;
	private ImageView bellIcon=null;
	/**
	 * The worker loop runs while this is true; startSearching sets it, and the worker itself or
	 * resetState clears it, which ends the loop after its current sleep.
	 */
	private boolean running=true;

	/**
	 * Created as a field of the activity, so its messages run on the UI thread and may touch
	 * views; what 1 to 3 pick a bell frame and 100 decides the search outcome.
	 */
	Handler handler=new Handler()
	{
		@Override public void dispatchMessage(final Message msg)
		{
			super.dispatchMessage(msg);

			int index=msg.what;

			if(index==1)
				bellIcon.setBackgroundResource(R.mipmap.ling1);
			else if(index==2)
				bellIcon.setBackgroundResource(R.mipmap.ling2);
			else if(index==3)
				bellIcon.setBackgroundResource(R.mipmap.ling3);
			else if(index==100)//搜索结果
			{
				// Odd values 1, 3, 5, 7 and 9 lead to a server fetch; any other value shows the
				// empty result without a request.
				int rnd=CommonUtils.randomInt(1, 10);

				if(rnd==1 || rnd==5 || rnd==3 || rnd==9|| rnd==7)
					fetchBottle();
				else
					showEmpty();
			}
		}
	};

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bottle_layer);

		initViews();

		// Loaded after initViews and used only by showThrowAnim, which always runs later in
		// response to a click or a server reply.
		rotateAnim= AnimationUtils.loadAnimation(this, R.anim.scale_rotate);
	}

	private void initViews()
	{
		Button backButton=(Button)findViewById(R.id.back_btn);
		final LinearLayout pickButton=(LinearLayout)findViewById(R.id.jian_btn);
		final LinearLayout throwButton=(LinearLayout)findViewById(R.id.reng_btn);
		final LinearLayout myBottleButton=(LinearLayout)findViewById(R.id.my_bottle_btn);
		bellIcon=(ImageView)findViewById(R.id.ling_icon);

		mainLayer=(RelativeLayout)findViewById(R.id.main_layer);
		msgLayer=findViewById(R.id.msg_layer);
		avatarIcon=(ImageView)findViewById(R.id.avatar_icon);
		contentText=(TextView)findViewById(R.id.content_tv);
		nameText=(TextView)findViewById(R.id.name_tv);
		sexIcon=(ImageView)findViewById(R.id.sex_icon);
		msgCloseButton=(Button)findViewById(R.id.msg_layer_close_btn);
		giveUpButton=(Button)findViewById(R.id.give_up_btn);
		replyButton=(Button)findViewById(R.id.huifu_btn);
		closeButton=(Button)findViewById(R.id.close_btn);
		itemBg=(ImageView)findViewById(R.id.item_bg);
		bottleMenuLayer=(RelativeLayout)findViewById(R.id.menu_layer);
		searchLayer=(RelativeLayout)findViewById(R.id.search_bg);

		// item_bg stays disabled until showBottle enables it, so tapping the star image of an
		// empty result does nothing.
		itemBg.setEnabled(false);

		// Every view gets its own listener instance, but all of them share one switch on the view
		// id.
		backButton.setOnClickListener(new BottleClickListener());
		giveUpButton.setOnClickListener(new BottleClickListener());
		replyButton.setOnClickListener(new BottleClickListener());
		avatarIcon.setOnClickListener(new BottleClickListener());
		msgCloseButton.setOnClickListener(new BottleClickListener());
		closeButton.setOnClickListener(new BottleClickListener());
		itemBg.setOnClickListener(new BottleClickListener());
		pickButton.setOnClickListener(new BottleClickListener());
		throwButton.setOnClickListener(new BottleClickListener());
		myBottleButton.setOnClickListener(new BottleClickListener());

		// Returns true only while an empty result is shown, consuming that touch and resetting to
		// the menu; otherwise false lets the touch pass through.
		searchLayer.setOnTouchListener(new View.OnTouchListener()
		{
			@Override public boolean onTouch(final View v, final MotionEvent event)
			{
				boolean rtn=false;

				if(emptyShown)
				{
					rtn=true;
					resetState();
				}

				return rtn;
			}
		});
	}

	/**
	 * Besides hiding the message, search and item views and showing the menu again, it clears
	 * running and drops queued bell frames and any pending outcome 100, so a finished search
	 * cannot fetch after the user has left it.
	 */
	private void resetState()
	{
		emptyShown=false;
		running=false;
		msgLayer.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
		handler.removeMessages(100);
		handler.removeMessages(0);
		handler.removeMessages(1);
		handler.removeMessages(2);
		handler.removeMessages(3);
		itemBg.setEnabled(false);
		bottleMenuLayer.setVisibility(View.VISIBLE);
		searchLayer.setVisibility(View.GONE);
		itemBg.setVisibility(View.GONE);
	}

	/**
	 * Calling resetState here stops the worker loop and removes queued messages so none of them
	 * reach the views after destruction.
	 */
	@Override public void onDestroy()
	{
		super.onDestroy();

		resetState();
	}

	/**
	 * Each call starts a new worker. Worked trace with num 6: frames 1, 2, 3, 1, 2, 3 are sent 500
	 * ms apart, num reaches 0 after the sixth sleep, running is cleared and 100 is sent about
	 * three seconds after the start.
	 */
	private void startSearching()
	{
		running=true;

		new Thread(new Runnable()
		{
			@Override public void run()
			{
				int num=CommonUtils.randomInt(5, 10);
				int index=1;

				while(running)
				{
					try
					{
						handler.sendEmptyMessage(index);

						Thread.sleep(500);

						num--;

						if(num<=0)
						{
							running=false;
							handler.sendEmptyMessage(100);
						}

						index++;

						// Wraps the frame index so the bell cycles 1, 2, 3, 1, ...
						if(index>3)
							index=1;
					}
					catch (InterruptedException e)
					{
						// An interrupt is only logged; the loop keeps going as long as running is
						// true.
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private void onThrowBottle()
	{
		// Throwing needs at least bottleCost jewels. The local count drops only after the server
		// accepts the bottle.
		if(UserSession.getInstance().getJewelCount()<AppConfig.bottleCost)
			showNoDiamond();
		else
		{
			WriteBottleDialog dialog=new WriteBottleDialog(BottleActivity.this);

			dialog.setCallback(new WriteBottleDialog.WriteBottleCallback()
			{
				@Override public void onSubmit(final String msg)
				{
					Analytics.onEvent(BottleActivity.this, "send_bottle");

					sendBottle(msg);
				}
			}).show();
		}
	}

	/**
	 * The dialog cannot be dismissed by back or an outside touch, so the user must pick one of its
	 * two buttons; confirming opens the diamond page with argument 5.
	 */
	private void showNoDiamond()
	{
		TipDialog dialog=new TipDialog(this);
		dialog.setMode(0);
		dialog.setTitle("您的钻石用完啦！");
		dialog.setMessage("扔一个瓶子消耗"+ AppConfig.bottleCost+"颗钻石,请充值钻石后在操作");
		dialog.setCancelText("下次再说");
		dialog.setOkText("去充值");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		dialog.setOkListener(new TipDialog.TipCallback()
		{
			@Override public void onConfirm()
			{
				UiHelper.openDiamondPage(BottleActivity.this, 5);
			}
		});

		dialog.show();
	}

	/**
	 * Both outcomes play the throw animation; on failure the written text is dropped and the jewel
	 * count stays as it was.
	 */
	private void sendBottle(final String text)
	{
		ApiService.throwBottle(this, UserSession.getInstance().getSessionKey(), text, new Listeners.ThrowBottleListener()
		{
			@Override public void onSuccess(BaseRsq response)
			{
				int curCount=UserSession.getInstance().getJewelCount();
				// e.g. 30 jewels with bottleCost 10 leaves 20.
				int nextCount=curCount-AppConfig.bottleCost;

				UserSession.getInstance().setJewelCount(nextCount);
				showThrowAnim();
			}

			@Override public void onFailure(String msg)
			{
				showThrowAnim();
			}
		});
	}

	/**
	 * resetState returns to the menu first, then a new full-size centered container holding the
	 * bottle image is added to mainLayer and the rotate animation starts on that image.
	 */
	private void showThrowAnim()
	{
		resetState();
		msgLayer.setVisibility(View.GONE);

		RelativeLayout container=new RelativeLayout(this);
		container.setGravity(Gravity.CENTER);
		container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		final ImageView imageView=new ImageView(BottleActivity.this);
		imageView.setImageResource(R.mipmap.out_bottle);
		container.addView(imageView);

		mainLayer.addView(container);

		imageView.startAnimation(rotateAnim);
	}

	/**
	 * The avatar is loaded through Glide only for a non-empty URL, cached on disk, cropped round
	 * and falling back to the default image on error; with an empty URL avatarIcon keeps whatever
	 * image it had. A sex value of "女" picks the female icon and every other value the male one.
	 */
	private void showBottleMessage()
	{
		msgLayer.setVisibility(View.VISIBLE);

		if(!CommonUtils.isEmpty(bottleRsq.getData().getHeadPic()))
		{
			Glide.with(this).load(bottleRsq.getData().getHeadPic())
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.transform(new CircleTransform(this))
				.placeholder(R.mipmap.avatar_default)
				.error(R.mipmap.avatar_default)
				.into(avatarIcon);
		}

		nameText.setText(bottleRsq.getData().getNick());

		if(bottleRsq.getData().getSex().equals("女"))
			sexIcon.setBackgroundResource(R.mipmap.user_female);
		else
			sexIcon.setBackgroundResource(R.mipmap.user_male);

		contentText.setText(bottleRsq.getData().getDriftContent());
	}

	/**
	 * A failed request is treated exactly like an empty search result.
	 */
	private void fetchBottle()
	{
		ApiService.getBottle(this, UserSession.getInstance().getSessionKey(), new Listeners.BottleRsqListener()
		{
			@Override public void onSuccess(BottleRsq response)
			{
				showBottle(response);
			}

			@Override public void onFailure(String msg)
			{
				showEmpty();
			}
		});
	}

	/**
	 * A null response or null data falls back to showEmpty; otherwise the bottle is kept in
	 * bottleRsq, added to DriftBottleCache and shown as a tappable item with the close button, and
	 * the bell rests on frame 2.
	 */
	private void showBottle(BottleRsq rsq)
	{
		bellIcon.setBackgroundResource(R.mipmap.ling2);

		if(rsq==null || rsq.getData()==null)
			showEmpty();
		else
		{
			this.bottleRsq=rsq;

			itemBg.setEnabled(true);
			emptyShown=false;
			itemBg.setBackgroundResource(R.mipmap.bottle_item);
			itemBg.setVisibility(View.VISIBLE);
			closeButton.setVisibility(View.VISIBLE);

			DriftBottleCache.getInstance().addBottle(this, this.bottleRsq.getData());

			bellIcon.setBackgroundResource(R.mipmap.ling2);
		}
	}

	/**
	 * Shows the star image with item_bg disabled and sets emptyShown, so the next touch on the
	 * search layer resets to the menu.
	 */
	private void showEmpty()
	{
		itemBg.setEnabled(false);
		itemBg.setVisibility(View.VISIBLE);
		itemBg.setBackgroundResource(R.mipmap.xingxing);
		bellIcon.setBackgroundResource(R.mipmap.ling2);
		emptyShown=true;
	}

	/**
	 * One handler for all ten clickable views, dispatching on the view id.
	 */
	private class BottleClickListener implements View.OnClickListener
	{
		@Override public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.back_btn:
					BottleActivity.this.finish();
					break;
				case R.id.avatar_icon:
				{
					// Opens the sender's profile, passing their uid under the "uid" extra.
					Intent i=new Intent(BottleActivity.this, UserPageActivity.class);
					i.putExtra("uid", bottleRsq.getData().getUid());
					startActivity(i);
				}
				break;
				case R.id.close_btn:
					resetState();
					break;
				case R.id.reng_btn:
					onThrowBottle();
					break;
				case R.id.jian_btn:
				{
					Analytics.onEvent(BottleActivity.this, "take_bottle");

					bottleMenuLayer.setVisibility(View.GONE);
					searchLayer.setVisibility(View.VISIBLE);
					startSearching();
					// Cleared after the worker starts so a touch during the new search is not
					// mistaken for dismissing a previous empty result.
					emptyShown=false;
				}
				break;
				case R.id.my_bottle_btn:
					startActivity(new Intent(BottleActivity.this, MyBottleActivity.class));
					break;
				case R.id.item_bg:
				{
					// Reachable only after showBottle enabled item_bg, so bottleRsq holds the
					// bottle being opened.
					searchLayer.setVisibility(View.GONE);
					showBottleMessage();
				}
				break;
				case R.id.msg_layer_close_btn:
				{
					resetState();
					msgLayer.setVisibility(View.GONE);
				}
				break;
				case R.id.give_up_btn:
					// The animation runs first, which resets the screen, and the bottle is then
					// removed from DriftBottleCache if one was loaded.
					showThrowAnim();
					if(bottleRsq!=null)
						DriftBottleCache.getInstance().removeBottle(BottleActivity.this, bottleRsq.getData());
					break;
				case R.id.huifu_btn:
				{
					resetState();
					msgLayer.setVisibility(View.GONE);

					// The static title is set before the chat opens, and the user-info cache is
					// refreshed with the sender's uid, nick and avatar URL so the chat shows them;
					// the numeric uid is turned into a string for both calls.
					ConversationActivity.title=bottleRsq.getData().getNick();

					//刷新用户信息
					RongIM.getInstance().refreshUserInfoCache(new UserInfo(bottleRsq.getData().getUid()+"",bottleRsq.getData().getNick(), Uri.parse(bottleRsq.getData().getHeadPic())));
					RongIM.getInstance().startPrivateChat(BottleActivity.this, bottleRsq.getData().getUid()+"", bottleRsq.getData().getNick());
				}
				break;
			}
		}
	}
}
