/*
 * Shows recent chat conversations, one row per contact, with avatar, name, sex icon, last message,
 * sender name, time and an unread badge. A tap anywhere on the row is reported through the base
 * click listener with its position.
 */
package com.zenraro.recycleradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenraro.R;
import com.zenraro.holder.ChatHistoryHolder;
import com.zenraro.model.ChatHistory;
import com.zenraro.tools.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChatHistoryAdapter extends BaseRecyclerAdapter<ChatHistory, ChatHistoryHolder> {


    public ChatHistoryAdapter(List<ChatHistory> datas) {
        super(datas);
    }

    @Override
    public void onBindViewHolder(ChatHistoryHolder holder, int position) {
        //设置点击事件
        setOnclick(holder.itemView, position);

        ChatHistory user = mDatas.get(position);
        ImageLoader.getInstance().displayImage(user.headUrl, holder.headCiv);
        holder.nameTv.setText(user.nick);
        holder.contentTv.setText(user.content);
        // Only "1" gives the male icon. Any other value gives the female icon.
        holder.sexIv.setImageResource("1".equals(user.sex) ? R.drawable.sex_man_1 : R.drawable.sex_women_1);
        String num = "" + user.num;
        // The badge shows the plain count up to 99 and caps it above that. For example, 7 shows
        // "7" and 150 shows "99+". A count of zero or less hides the badge but keeps its space,
        // because it is set INVISIBLE, not GONE.
        if (user.num > 0) {
            holder.numTv.setVisibility(View.VISIBLE);
            if (user.num > 99) {
                num = "99+";
            }
            holder.numTv.setText(num);
        } else {
            holder.numTv.setVisibility(View.INVISIBLE);
        }
        // curTime is passed to the date formatter without scaling.
        holder.timeTv.setText(StringUtils.getDateString(user.curTime));
        holder.sendNameTv.setText(user.sendNick + " :");
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ChatHistoryHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_history, parent, false);
        ChatHistoryHolder friendHolder = new ChatHistoryHolder(view);
        return friendHolder;
    }
}
