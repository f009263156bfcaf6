/*
 * Shows a list of User entries as LiveVideoItem rows and lets the user delete one by tapping it.
 * changeData and addData fill mVideos, and getView binds each row, applies the shared mVisibility
 * and attaches a click listener that opens a confirmation dialog. Confirming sends deleteVideo for
 * that entry's vid through mRequest. On success the entry is removed from mVideos and the list
 * redraws; otherwise the result's message is shown in a long toast.
 */
package com.zenraro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.zenraro.fragment.YSXDialogFragment;
import com.zenraro.http.Request;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.SimpleResult;
import com.zenraro.model.User;
import com.zenraro.tools.ToastUtil;
import com.zenraro.view.LiveVideoItem;

import java.util.ArrayList;

public class AnotherUserCenterAdapter extends BaseAdapter {
    private Context mContext;
    private Request mRequest;

    public AnotherUserCenterAdapter(Context context, Request request) {
        super();
        this.mContext = context;
        this.mRequest = request;
    }

    /**
     * Visibility applied to every row's LiveVideoItem on each bind. It starts as GONE until
     * setVisibility changes it and refreshes the list.
     */
    private int mVisibility = View.GONE;

    static class ViewHolder {
        LiveVideoItem mLiveVideoItem;
    }

    /**
     * May be null until changeData or addData runs; getCount reports 0 then, so getItem is not
     * reached for an empty adapter.
     */
    private ArrayList<User> mVideos;

    @Override
    public int getCount() {
        return mVideos == null ? 0 : mVideos.size();
    }

    @Override
    public User getItem(int position) {
        return mVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setVisibility(int visibility) {
        this.mVisibility = visibility;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later deletions from getView also
     * remove entries from that list; passing null empties the view.
     */
    public void changeData(ArrayList<User> videos) {
        this.mVideos = videos;
        notifyDataSetChanged();
    }

    /**
     * Creates the backing list on first use and appends in order; a null argument makes
     * ArrayList.addAll throw a NullPointerException.
     */
    public void addData(ArrayList<User> videos) {
        if (mVideos == null) {
            mVideos = new ArrayList<User>();
        }
        mVideos.addAll(videos);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            holder.mLiveVideoItem = new LiveVideoItem(mContext);
            convertView = holder.mLiveVideoItem;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The final User is captured by the listener below, and the listener is replaced on every
        // bind, so a recycled row always deletes the entry it currently shows.
        final User video = getItem(position);
        holder.mLiveVideoItem.setVideoData(video);
        holder.mLiveVideoItem.setVisibility(mVisibility);
        holder.mLiveVideoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                YSXDialogFragment create = new YSXDialogFragment.Builder(mContext)
                        .setCancelable(true)
                        .setContent("确定删除该视频？")
                        .setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                String vid = video.getVid();
                                mRequest.deleteVideo(vid, new ResultCallback<SimpleResult>() {
                                    @Override
                                    public void onCallback(SimpleResult result) {
                                        if (result.isSuccess()) {
                                            // Removes the captured entry, then calls changeData
                                            // with the same list only to trigger
                                            // notifyDataSetChanged and redraw.
                                            mVideos.remove(video);
                                            changeData(mVideos);
                                        } else {
                                            ToastUtil.showToast(mContext, result.getMsg(mContext),
                                                    Toast.LENGTH_LONG);
                                        }
                                    }
                                });
                            }
                        }).create();
                Dialog mConfirmDialog = create.createDialog(mContext, v, false);
                mConfirmDialog.show();
            }
        });
        return convertView;
    }

}
