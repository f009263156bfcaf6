/*
 * Binds feed posts, either image or video, to rows. Each row shows the author, the media
 * thumbnail, counts, a one-line list of likers and the inline comments. Along with the rows, it
 * keeps mPicList and indexMap, which hold only the image posts and map each row position to its
 * place in that list. The constructor, addData and refreshData rebuild both after the data
 * changes. The author's area is looked up off the main thread for each bind, and the result is
 * written back only if the text view still belongs to the same user.
 */
package com.zenraro.recycleradapter;

import android.os.AsyncTask;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.holder.CircleHolder;
import com.zenraro.model.Comment;
import com.zenraro.model.User;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleAdapter extends BaseRecyclerAdapter<User, CircleHolder> {

    /**
     * Maps a row position to that row's index in mPicList, for image posts only. For example, item
     * types [1, 2, 2] give {1: 0, 2: 1}.
     */
    public Map<Integer, Integer> indexMap = new HashMap<>();

    /**
     * Holds the image posts only, in the same order they have in mDatas.
     */
    public List<User> mPicList = new ArrayList<>();

    public CircleAdapter(List<User> datas) {
        super(datas);
        initImageList();
    }

    @Override
    public void onBindViewHolder(CircleHolder holder, final int position) {
        //设置点击事件
        setOnclick(holder.itemView, position);
        // The comment area, the comment and like counts and the more icon report the same row
        // position as the row itself; the feeds tell them apart by view id.
        setOnclick(holder.commentMoreLl, position);
        setOnclick(holder.commentTv, position);
        setOnclick(holder.likeTv, position);
        setOnclick(holder.moreIv, position);
        User user = mDatas.get(position);
        loadAddress(user, holder.addressTv);

        ImageLoader.getInstance().displayImage(user.getHead_image_url(), holder.headIv);
        // Item type "2" shows the album image with the image label. Any other type shows the video
        // thumbnail with the video label.
        if ("2".equals(user.getItem_type())) {
            ImageLoader.getInstance().displayImage(user.getAlbum_url(), holder.videoIv);
            holder.statusTv.setText("图片");
        } else {
            ImageLoader.getInstance().displayImage(user.getImage_url(), holder.videoIv);
            holder.statusTv.setText("视频");
        }
        // A sex value other than "1" or "0" shows no icon.
        if ("1".equals(user.getSex())) {
            holder.sexIv.setImageResource(R.drawable.sex_man_1);
        } else if ("0".equals(user.getSex())) {
            holder.sexIv.setImageResource(R.drawable.sex_women_1);
        } else {
            holder.sexIv.setImageDrawable(null);
        }
        holder.nickTv.setText(user.getNick());
        if (!StringUtils.isEmpty(user.getTitle())) {
            holder.descTv.setVisibility(View.VISIBLE);
            holder.descTv.setText(user.getTitle());
        } else {
            holder.descTv.setVisibility(View.GONE);
        }


        String commentCount = user.getComment_count();
        String shareCount = user.getShare_count();
        String upCount = user.getUp_count();
        holder.commentTv.setText(commentCount);
        holder.shareTv.setText(shareCount);
        holder.likeTv.setText(upCount);
        // The parsed add time is multiplied by 1000 before formatting, so 1500 becomes 1500000.
        long add_time = StringUtils.toLong(user.getAdd_time())*1000;
        holder.timeTv.setText(StringUtils.getDateString(add_time));



        StringBuffer sb = new StringBuffer();
        TextPaint paint = holder.likeListTv.getPaint();
        // Suffix reserved at the end of the likers line. Its measured width v is held back from
        // the available width.
        String s = "共0人点赞";
        if (user.up_details!=null) {
            s = "...  共" + upCount + "人点赞";
        }
        holder.likeListTv.measure(0,0);
        float v = paint.measureText(s);
        // Append liker nicknames until the line would overflow, then replace the last one with the total count
        if (user.up_details != null && user.up_details.size()!=0){
            holder.likeLl.setVisibility(View.VISIBLE);
            for (Comment comment : user.up_details) {
                if (StringUtils.isEmpty(comment.getNick())) {
                    continue;
                }
                sb.append(comment.getNick() + " ");
                float width = paint.measureText(sb.toString());
                LogUtils.e(width+"::"+v+"::"+ UIUtils.getDimens(R.dimen.dimen_240));
                // Stops once the names plus the suffix would reach the 240-dimension limit. For
                // example, with a 240 px limit and an 80 px suffix, names are added until they
                // measure 160 px. The name that crossed the line is then cut off, together with
                // its trailing space, and the suffix is put in its place. If every name fits, no
                // suffix is added.
                if (width+v>= UIUtils.getDimens(R.dimen.dimen_240)){
                    sb.delete(sb.length()-comment.getNick().length()-1,sb.length());
                    sb.append(s);
                    break;
                }
            }
            holder.likeListTv.setText(sb.toString());
        }else{
            holder.likeLl.setVisibility(View.GONE);
        }


        List<Comment> comments = user.comment_list;
        if (comments != null && comments.size() > 0) {
            holder.commentMoreLl.setVisibility(View.VISIBLE);
            holder.countTv.setText("查看所有评论");
            // The recycled holder may still hold the comment views of an earlier post, so they are
            // removed before new ones are added.
            holder.recyclerView.removeAllViews();
            for (int i = 0; i < comments.size(); i++) {
                Comment comment = comments.get(i);
                View view = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_circle_home_comment, holder.recyclerView, false);
                TextView textTv = (TextView) view.findViewById(R.id.tv_text);
                // The comment's index within the post is kept under a separate tag. The click tag
                // holds the row position.
                textTv.setTag(R.id.tag_view_type_item, i);
                setOnclick(textTv, position);

                String text = comment.getNick();
                if (StringUtils.isEmpty(comment.getTo_nick())) {
                    text += ": ";
                } else {
                    // A reply gets a colored reply prefix that names the target user. A plain
                    // comment gets only ": " after the nickname.
                    text += "<font color='#fac202'>回复 @" + comment.getTo_nick() + ": </font>";
                }
                textTv.setText(Html.fromHtml(text + comment.getContent()));
                holder.recyclerView.addView(view);
            }
        } else {
            holder.commentMoreLl.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public CircleHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_circle, parent, false);
        CircleHolder circleHolder = new CircleHolder(view);
        return circleHolder;
    }


    /**
     * Like refreshData, this rebuilds mPicList and indexMap.
     */
    public void addData(ArrayList<User> dynamics) {
        // mDatas must be non-null here. Rows built with a null list would throw.
        mDatas.addAll(dynamics);
        initImageList();
        notifyDataSetChanged();
    }


    /**
     * j counts only the image posts seen so far. That count gives each image post's index in
     * mPicList.
     */
    private void initImageList() {
        if (mDatas != null) {
            mPicList.clear();
            indexMap.clear();
            for (int i = 0, j = 0; i < mDatas.size(); i++) {
                User user = mDatas.get(i);
                if (StringUtils.toInt(user.getItem_type()) == 2) {
                    mPicList.add(user);
                    indexMap.put(i, j);
                    j++;
                }
            }
        }
    }

    @Override
    public void refreshData(List<User> datas) {
        super.refreshData(datas);
        initImageList();
    }


    private void loadAddress(final User user, final TextView textView) {
        // The user object tags the view, so a reply that comes back after the view has been
        // rebound can be detected.
        textView.setTag(user);
        new AsyncTask<User, Void, String>() {

            @Override
            protected String doInBackground(User... params) {
                String address = Controller.getInstance(FeedbackAPI.mContext).getUserArea(params[0]);
                return address;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The holder was recycled for another post while the lookup ran, so the stale
                // address is dropped.
                if (textView.getTag() != user) {
                    return;
                }
                // An empty or null area falls back to the default no-address string.
                textView.setText(TextUtils.isEmpty(s) ? UIUtils.getString(R.string.string_nor_address) : s);
            }
        }.execute(user);
    }
}
