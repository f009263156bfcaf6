package com.zenraro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.model.Message;
import com.zenraro.tools.DateUtil;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.ui.MessageListActivity;
import com.zenraro.view.TextViewStretch;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyMessageAdapter extends BaseAdapter {
    private ArrayList<Message> mList;
    /**
     * The flag picks list mode over overview mode. It should be set before rows are inflated,
     * because the content attribute is applied only at inflation and recycled views keep it.
     */
    private boolean mIsMessageList = false;

    public MyMessageAdapter() {
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Message getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public void changeData(ArrayList<Message> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<Message> list) {
        // Call changeData first. mList is not created here.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void isMessageList(boolean isMessage) {
        this.mIsMessageList = isMessage;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_message, null);
            holder.mCircleImageView = (ImageView) convertView.findViewById(R.id.iv_res);
            holder.mTipImg = (ImageView) convertView.findViewById(R.id.iv_message_tip);
            holder.mTitleTv = (TextView) convertView.findViewById(R.id.tv_message_title);
            holder.mContentTv = (TextViewStretch) convertView.findViewById(R.id.tv_content);
            holder.mContentTv.setTextViewAttribute(mIsMessageList);
            holder.mAddTimeTv = (TextView) convertView.findViewById(R.id.tv_add_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Message message = getItem(position);
        if(mIsMessageList){
            // Type 9 (system messages) shows the built-in logo instead of a sender avatar.
            if(StringUtils.toInt(message.getMsg_type()) == 9){
                holder.mCircleImageView.setImageResource(R.drawable.ic_sys_msg_logo);
            }else {
                ImageLoader.getInstance().displayImage(message.getHead_image_url(), holder.mCircleImageView, ImageUtils.getAvatarOptions());
            }
        }else{
            // Overview rows take their icon from the message's resource id.
            holder.mCircleImageView.setImageResource(message.getRes());
        }

        // The sender nick is joined to the content with no separator.
        holder.mContentTv.setText(message.getFrom_nick() + message.getContent());

        holder.mAddTimeTv.setText(DateUtil.formatDate(StringUtils.toLong(message.getAdd_time()), "yyyy-MM-dd HH:mm"));

        // Type 2 titles a follow notice and hides the content line. Type 9 is a system message,
        // and type 1 is an invite.
        if(StringUtils.toInt(message.getMsg_type()) == 2){
            holder.mTitleTv.setText("关注通知");
            holder.mContentTv.setVisibility(View.GONE);
        }else if(StringUtils.toInt(message.getMsg_type()) == 9){
            holder.mTitleTv.setText("系统消息");
        }else if(StringUtils.toInt(message.getMsg_type()) == 1){
            holder.mTitleTv.setText("邀请消息");
        }

        // The unread dot shows only in overview mode, for status 0, and never for system messages.
        if(StringUtils.toInt(message.getStatus()) == 0 && !mIsMessageList && StringUtils.toInt(message.getMsg_type())!=9){
            holder.mTipImg.setVisibility(View.VISIBLE);
        }else{
            holder.mTipImg.setVisibility(View.GONE);
        }

        if(!mIsMessageList){
            // A click marks the message read (status "1"), opens that type's list, and refreshes
            // so the dot disappears.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the item by position at click time.
                    Message msg = getItem(position);
                    msg.setStatus(String.valueOf(1));
                    MessageListActivity.actives(parent.getContext(),msg.getMsg_type());
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    static class ViewHolder {
        private ImageView mCircleImageView;
        private ImageView mTipImg;
        private TextView mTitleTv;
        private TextViewStretch mContentTv;
        private TextView mAddTimeTv;
    }
}
