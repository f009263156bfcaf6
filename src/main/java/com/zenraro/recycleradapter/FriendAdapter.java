/*
 * Lists friends with avatar, like count, nickname, sex icon and an area string. The area is looked
 * up per row on a background AsyncTask through Controller. The row's TextView is tagged with its
 * user so a late result is dropped if the view has been rebound to someone else.
 */
package com.zenraro.recycleradapter;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.holder.FriendHolder;
import com.zenraro.model.User;
import com.zenraro.tools.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendAdapter extends BaseRecyclerAdapter<User, FriendHolder> {
    public FriendAdapter(List<User> datas) {
        super(datas);
    }

    @Override
    public void onBindViewHolder(FriendHolder holder, int position) {
        setOnclick(holder.itemView, position);
        User user = mDatas.get(position);
        ImageLoader.getInstance().displayImage(user.getHead_image_url(), holder.headCiv);
        holder.likeNumTv.setText(user.rand_up_count);
        holder.nameTv.setText(user.getNick());
        loadAddress(user, holder.addressTv);
        // Only the string "1" selects the male icon; any other value, including null, shows the
        // female icon.
        holder.sexIv.setImageResource("1".equals(user.getSex()) ? R.drawable.sex_man_1 : R.drawable.sex_women_1);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public FriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend, parent, false);
        FriendHolder friendHolder = new FriendHolder(view);
        return friendHolder;
    }

    /**
     * The tag is set before the task starts, so whichever bind happened last owns the TextView.
     */
    private void loadAddress(final User user, final TextView textView) {
        textView.setTag(user);
        new AsyncTask<User, Void, String>() {
            @Override
            protected String doInBackground(User... params) {
                // Runs off the main thread; the result comes back in onPostExecute on the UI
                // thread.
                String s = Controller.getInstance(FeedbackAPI.mContext).getUserArea(params[0]);
                return s;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Identity comparison: a recycled view now tagged with another user ignores this
                // stale lookup.
                if (textView.getTag() != user) {
                    return;
                }
                // A null or empty area falls back to the default address string.
                textView.setText(TextUtils.isEmpty(s) ? UIUtils.getString(R.string.string_nor_address) : s);
            }
        }.execute(user);
    }
}
