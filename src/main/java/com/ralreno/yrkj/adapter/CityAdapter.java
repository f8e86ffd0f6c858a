/*
 * Lists nearby users, each row showing avatar, nick, distance, age, height and a say-hi button.
 * The button runs SayHiClickListener, which calls the sayHi API. On success it marks the entry as
 * greeted and, if the server returned text, sends that text as a RongIM private message to the
 * user. It then redraws the list so the button shows its greeted state. Rows with an empty uid
 * hide the button, and tapping the avatar opens the user's page.
 */
package com.ralreno.yrkj.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralreno.yrkj.R;
import com.ralreno.yrkj.api.ApiService;
import com.ralreno.yrkj.api.Listeners;
import com.ralreno.yrkj.data.UserSession;
import com.ralreno.yrkj.rsq.CityRsq;
import com.ralreno.yrkj.rsq.SayHiRsq;
import com.ralreno.yrkj.ui.UserPageActivity;
import com.ralreno.yrkj.util.Analytics;
import com.ralreno.yrkj.util.CommonUtils;
import com.ralreno.yrkj.util.UiHelper;
import com.ralreno.yrkj.view.CircleTransform;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.List;

public class CityAdapter extends BaseAdapter {
    private List<CityRsq.DataBean.ListBean> cities = null;
    private Context context = null;

    public CityAdapter(Context context, List<CityRsq.DataBean.ListBean> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CityRsq.DataBean.ListBean city = cities.get(position);
        CityViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city, null);
            holder = new CityViewHolder();
            holder.avatarIcon = (ImageView) convertView.findViewById(R.id.avatar_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
            holder.distanceText = (TextView) convertView.findViewById(R.id.distance_tv);
            holder.ageText = (TextView) convertView.findViewById(R.id.age_tv);
            holder.heightText = (TextView) convertView.findViewById(R.id.height_tv);
            holder.sayHiButton = (Button) convertView.findViewById(R.id.say_hi_btn);
            holder.mainBg = (RelativeLayout) convertView.findViewById(R.id.main_bg);

            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        // Alternating backgrounds are set on every bind because recycled rows may carry the other
        // colour.
        if (position % 2 == 0) {
            holder.mainBg.setBackgroundResource(R.color.white);
        } else {
            holder.mainBg.setBackgroundResource(R.color.bg_color);
        }

        if (!CommonUtils.isEmpty(city.getHeadPic())) {
            Glide.with(context)
                    .load(city.getHeadPic())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransform(context))
                    .placeholder(R.mipmap.avatar_default)
                    .error(R.mipmap.avatar_default)
                    .into(holder.avatarIcon);
        } else {
            // With no avatar URL, the default image still goes through the circular transform so
            // it looks like loaded avatars. This request also replaces any earlier one on a
            // recycled row.
            Glide.with(context)
                    .load(R.mipmap.avatar_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransform(context))
                    .placeholder(R.mipmap.avatar_default)
                    .error(R.mipmap.avatar_default)
                    .into(holder.avatarIcon);
        }

        holder.nameText.setText(city.getNick());
        // Divides the distance by 1000 for the "公里以内" label.
        holder.distanceText.setText(city.getDistance() / 1000 + "公里以内");
        holder.ageText.setText(city.getAge() + "岁");
        holder.heightText.setText(city.getHeight() + "cm");

        // The button's state is reset on every bind from the entry's sayHi flag, so a recycled row
        // never keeps another user's greeted state.
        if (city.isSayHi()) {
            holder.sayHiButton.setEnabled(false);
            holder.sayHiButton.setText("已打招呼");
        } else {
            holder.sayHiButton.setEnabled(true);
            holder.sayHiButton.setText("打招呼");
        }

        // A user with no uid cannot be greeted, so the button is hidden.
        if (CommonUtils.isEmpty(city.getUid())) {
            holder.sayHiButton.setVisibility(View.GONE);
        } else {
            holder.sayHiButton.setVisibility(View.VISIBLE);
        }

        // A new listener is bound to this row's entry on every bind, so a recycled button acts on
        // the user now shown and not on an older one.
        holder.sayHiButton.setOnClickListener(new SayHiClickListener(context, city));
        holder.avatarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, UserPageActivity.class).putExtra("uid", city.getUid()));
            }
        });

        return convertView;
    }

    class CityViewHolder {
        ImageView avatarIcon;
        TextView nameText;
        TextView distanceText;
        TextView ageText;
        TextView heightText;
        Button sayHiButton;
        RelativeLayout mainBg;
    }

    class SayHiClickListener implements View.OnClickListener {
        private Context context;
        /**
         * The listener keeps its own Context and entry. The success callback changes this entry
         * and does not look up the row again.
         */
        private CityRsq.DataBean.ListBean city; //parent cell's user

        public SayHiClickListener(Context context, CityRsq.DataBean.ListBean city) {
            this.context = context;
            this.city = city;
        }

        @Override
        public void onClick(View v) {
            ApiService.sayHi(context, UserSession.getInstance().getSessionKey(), city.getUid(), new Listeners.SayHiRsqListener() {
                @Override
                public void onSuccess(SayHiRsq rsq) {
                    Analytics.onEvent(context, "sayHi");
                    // Marks the entry as greeted before the redraw, so the next bind disables the
                    // button and shows "已打招呼".
                    city.setSayHi(true);
                    UiHelper.showSayHiToast(context);

                    // Only a non-empty greeting text from the server is sent as a chat message.
                    // The user cache is refreshed first so the conversation shows the right nick
                    // and avatar.
                    if (!CommonUtils.isEmpty(rsq.getData())) {
                        UserInfo userInfo = new UserInfo(city.getUid() + "", city.getNick(), Uri.parse(city.getHeadPic() == null ? "" : city.getHeadPic()));
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                        TextMessage content = TextMessage.obtain(rsq.getData());
                        Message message = Message.obtain(city.getUid() + "", Conversation.ConversationType.PRIVATE, content);
                        // The send callbacks are empty, so the outcome of the chat message has no
                        // effect on the list or the greeted flag.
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
                    CityAdapter.this.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String message) {
                    // A failed greeting only shows the server's message; the entry stays ungreeted
                    // and the button stays enabled.
                    CommonUtils.showToast(context, message);
                }
            });
        }
    }
}
