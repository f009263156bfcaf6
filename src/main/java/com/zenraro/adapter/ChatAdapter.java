/*
 * Binds a list of Chat messages to a RecyclerView, choosing the sent or received row layout from
 * each message's sendReceive value, then filling in text or image content, the avatar and an
 * optional timestamp.
 */
package com.zenraro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenraro.R;
import com.zenraro.holder.ChatHolder;
import com.zenraro.model.Chat;
import com.zenraro.recycleradapter.BaseRecyclerAdapter;
import com.zenraro.tools.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChatAdapter extends BaseRecyclerAdapter<Chat, ChatHolder> {
	public ChatAdapter(List<Chat> datas) {
		super(datas);
	}

	@Override
	public void onBindViewHolder(ChatHolder holder, int position) {
		Chat chat = mDatas.get(position);

		// Type 0 shows text only and type 6 shows only the image, which is made clickable; for any
		// other type neither branch runs, so the visibility left by the reused holder stays.
		if (chat.type == 0) {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(chat.content);
			holder.imgIv.setVisibility(View.GONE);
		} else if (chat.type == 6) {
			holder.content.setVisibility(View.GONE);
			holder.imgIv.setVisibility(View.VISIBLE);
			setOnclick(holder.imgIv, position);
			ImageLoader.getInstance().displayImage(chat.imgUrl, holder.imgIv);
		}
		// Only received messages (sendReceive 2) get a click handler on the avatar.
		if (chat.sendReceive == 2) {
			setOnclick(holder.headCiv, position);
		}

		ImageLoader.getInstance().displayImage(chat.headUrl, holder.headCiv);
		// The time row appears only when showTime is set.
		if (chat.showTime != null) {
			holder.timeTv.setVisibility(View.VISIBLE);
			holder.timeTv.setText(StringUtils.getDateString(chat.showTime));
		} else {
			holder.timeTv.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public ChatHolder onCreateViewHolder(ViewGroup parent, int type) {
		ChatHolder chatHolder = null;
		// The type comes from getItemViewType, so sendReceive 1 inflates the send layout and 2
		// inflates the receive layout.
		if (type == 1) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_send, parent, false);
			chatHolder = new ChatHolder(view);
		} else if (type == 2) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_receive, parent, false);
			chatHolder = new ChatHolder(view);
		}
		return chatHolder;
	}

	@Override
	public int getItemViewType(int position) {
		Chat chat = mDatas.get(position);
		return chat.sendReceive;
	}
}
