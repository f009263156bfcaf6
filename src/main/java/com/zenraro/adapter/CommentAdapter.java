/*
 * Shows comments as one flat list of Data rows that mixes header titles with comment rows.
 * changeData rebuilds the list from hot and ordinary comments, and addData merges a further page
 * into it, inserting hot comments and headers only where the existing rows call for them. Each
 * row's Data type is also its view type, so getView turns header rows into plain TextViews and
 * binds comment rows to an inflated item_comment layout. Tapping a comment's avatar or nickname
 * opens AnotherUserCenterActivity for that comment's uid, and taps on the text go to the listener
 * given to setOnCommentTextClick.
 */
package com.zenraro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.http.Request;
import com.zenraro.model.Comment;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.UiUtil;
import com.zenraro.ui.AnotherUserCenterActivity;
import com.zenraro.view.CircleImageView;
import com.zenraro.view.CommentTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
    private ArrayList<Data> mList = new ArrayList<>();
    protected Request mRequest;
    private View.OnClickListener mOnCommentTextClick;
    private Context mContext;

    public CommentAdapter(Context context, Request request) {
        super();
        mRequest = request;
        mContext = context;
    }

    protected int mUpType;

    public void setUpType(int upType) {
        this.mUpType = upType;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Data getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Comment rows use their comment_id as the id and each header row uses its own negative
        // id. hasStableIds returns true, so these ids are expected to stay stable per row.
        Data item = getItem(position);
        boolean isComment = item.type == Data.TYPE_HOT_COMMENT
                || item.type == Data.TYPE_ALL_COMMENT;
        // For example, TYPE_HOT_TITLE (0) gives -1 and TYPE_ALL_TITLE (1) gives -2.
        return isComment ? StringUtils.toInt(((Comment) item.data).getComment_id()) : -1 - item.type;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the four Data type constants 0 to 3, because getItemViewType returns the type
        // directly and each view type has to be below this count.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    /**
     * With hot comments present, the result is a hot header, the hots, then an all-comments header
     * and the ordinary comments if there are any; for example, 2 hots and 3 commons give 7 rows.
     * With no hots, the ordinary comments are listed without any header.
     */
    public void changeData(ArrayList<Comment> hots, ArrayList<Comment> commons) {
        mList.clear();
        if(hots != null && hots.size() != 0){
            mList.add(new Data(Data.TYPE_HOT_TITLE, "热门评论"));
            int size = hots.size();
            for (int i = 0; i < size; i++) {
                mList.add(new Data(Data.TYPE_HOT_COMMENT, hots.get(i)));
            }
            if (commons != null) {
                size = commons.size();
                if (size > 0) {
                    mList.add(new Data(Data.TYPE_ALL_TITLE, "全部评论"));
                    for (int i = 0; i < size; i++) {
                        mList.add(new Data(Data.TYPE_ALL_COMMENT, commons.get(i)));
                    }
                }
            }
        }else if(commons != null){
            int size = commons.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    mList.add(new Data(Data.TYPE_ALL_COMMENT, commons.get(i)));
                }
            }
        }
        notifyDataSetChanged();
    }

    public void addData(ArrayList<Comment> hots, ArrayList<Comment> commons) {
        if(hots != null && hots.size() != 0){
            
            // An empty list means no first page has been loaded, so both arguments are dropped and
            // nothing is redrawn.
            if(mList.size() == 0){
                return;
            }
            int type = mList.get(0).type;

            // Hot comments are inserted at index 0 from last to first so they keep their order,
            // and the header is inserted last so it ends up on top.
            if (type != Data.TYPE_HOT_TITLE && hots != null && hots.size() > 0) {//顶部还没有热评时才添加
                int size = hots.size();
                for (int i = size - 1; i >=0 ; i--) {
                    mList.add(0, new Data(Data.TYPE_HOT_COMMENT, hots.get(i)));
                }
                mList.add(0, new Data(Data.TYPE_HOT_TITLE, "热门评论"));
            }
            if (commons != null) {
                // An all-comments header is added only when the list currently ends with a hot
                // comment, meaning no ordinary comments have been listed yet.
                if (mList.get(mList.size() - 1).type == Data.TYPE_HOT_COMMENT) {
                    mList.add(new Data(Data.TYPE_ALL_TITLE, "全部评论"));
                }
                int size = commons.size();
                for (int i = 0; i < size; i++) {
                    mList.add(new Data(Data.TYPE_ALL_COMMENT, commons.get(i)));
                }
            }
        }else if(commons != null){
            int size = commons.size();
            for (int i = 0; i < size; i++) {
                mList.add(new Data(Data.TYPE_ALL_COMMENT, commons.get(i)));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        int type = getItemViewType(position);
        final Data item = getItem(position);

        // Header rows reuse convertView only if it is a TextView and show String.valueOf of the
        // stored title.
        if (!item.isComment()) {
            TextView titleTv = convertView instanceof TextView
                    ? (TextView) convertView : new TextView(parent.getContext());
            titleTv.setText(String.valueOf(item.data));
            return titleTv;
        }

        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A new comment row is inflated when nothing can be reused or the reused row was built for
        // the other comment type, which keeps the holder's type equal to the row's type.
        if ((convertView == null || (viewHolder != null && viewHolder.type != type))
                && (type == Data.TYPE_ALL_COMMENT || type == Data.TYPE_HOT_COMMENT)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_comment, null);
            viewHolder = new ViewHolder();
            viewHolder.img = (CircleImageView) convertView.findViewById(R.id.headImg);
            viewHolder.nickNameTv = (TextView) convertView.findViewById(R.id.nickNameTv);
            viewHolder.contentTv = (CommentTextView) convertView.findViewById(R.id.contentTv);
            viewHolder.publish_data_tv = (TextView) convertView.findViewById(R.id.publish_data_tv);
            viewHolder.type = type;
            viewHolder.contentTv.setRequest(mRequest);
            convertView.setTag(viewHolder);
        }

        final Comment comment = (Comment) item.data;

        viewHolder.nickNameTv.setText(comment.getNick());

        String reply = "";
        // A reply prefix is added only when pid parses above 0 and to_nick is non-empty; for
        // example, pid "12" with to_nick "abc" puts "回复@abc:" before the content.
        if (StringUtils.toInt(comment.getPid()) > 0 && !TextUtils.isEmpty(comment.getTo_nick())) {
            reply = "回复@" + comment.getTo_nick() + ":";
        }

        // Attaches the bound comment to the content view under R.id.content, so each row carries
        // its own comment alongside the single shared mOnCommentTextClick listener.
        UiUtil.setViewTagValue(viewHolder.contentTv, R.id.content, comment);
        viewHolder.contentTv.setCommentText(reply + comment.getContent());
        viewHolder.contentTv.setOnClickListener(mOnCommentTextClick);

        // add_time is parsed to a long before being formatted as a date string.
        viewHolder.publish_data_tv.setText(StringUtils.getDateString((StringUtils.toLong(comment
                .getAdd_time()))));

        String imgUrl = comment.getHead_image_url();
        ImageLoader.getInstance().displayImage(imgUrl, viewHolder.img);

        // New listeners are set on every bind so they capture this row's comment, not the one a
        // recycled view held before.
        viewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = comment.getUid();
                AnotherUserCenterActivity.actives(mContext, uid);
            }
        });
        viewHolder.nickNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = comment.getUid();
                AnotherUserCenterActivity.actives(mContext, uid);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        CircleImageView img;
        TextView nickNameTv;
        CommentTextView contentTv;
        TextView praiseCountTv;
        ImageView praiseImg;
        ImageView sexImg;
        TextView publish_data_tv;
        View list_divier;

        int type;
    }

    public void setOnCommentTextClick(View.OnClickListener listener) {
        this.mOnCommentTextClick = listener;
    }

    /**
     * One list row: type is one of the four constants below, and data holds the header's String
     * for title rows or the Comment for comment rows.
     */
    public static class Data<T> {
        public static final int TYPE_HOT_TITLE = 0;
        public static final int TYPE_ALL_TITLE = 1;
        public static final int TYPE_HOT_COMMENT = 2;
        public static final int TYPE_ALL_COMMENT = 3;

        public T data;
        public int type;

        public Data(int type, T data) {
            this.type = type;
            this.data = data;
        }

        public boolean isComment() {
            return type == TYPE_HOT_COMMENT || type == TYPE_ALL_COMMENT;
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
