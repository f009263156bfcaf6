/*
 * Lists a user's videos, held as User objects, with thumbnail, play count, title and formatted add
 * time, and shows a delete button only on videos whose uid matches the signed-in user from
 * Controller. Deleting calls Request.deleteVideo and, on success, removes the item and refreshes
 * through setData; failures show the server's message. setData replaces the list and addData
 * appends to whatever list is current.
 */
package com.zenraro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.http.Request;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.SimpleResult;
import com.zenraro.model.User;
import com.zenraro.tools.DateUtil;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.view.RatioFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UserVideoAdapter extends BaseAdapter {
    private Context mContext;
    private List<User> mVideos;
    private Request mRequest;

    public UserVideoAdapter(Context context, Request request) {
        // Starts empty so getCount and addData work before setData.
        mVideos = new ArrayList<User>();
        mContext = context;
        this.mRequest = request;
    }

    public void setData(List<User> videoList) {
        // A null list is only logged; the current list and display stay as they were.
        if(videoList==null){
            LogUtils.d("test","set videos is null");
        }else {
            mVideos = videoList;
            notifyDataSetChanged();
        }
    }

    public void addData(List<User> videoList) {
        // Appends into the current list object, which after setData is the caller's list, so the
        // caller's list grows too.
        mVideos.addAll(videoList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mVideos.size();
    }

    @Override
    public User getItem(int i) {
        return mVideos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_user_video, null);
            // The ratio is set once, when the row is inflated.
            RatioFrameLayout ratioFrameLayout = ((RatioFrameLayout) view.findViewById(R.id.ll_video_layout));
            ratioFrameLayout.setRatio(1);
            viewHolder.mIvVideoIcon = ((ImageView) view.findViewById(R.id.iv_video_icon));
            viewHolder.mTvPlayNum = ((TextView) view.findViewById(R.id.tv_paly_num));
            viewHolder.mIbtnVideoDelete = ((ImageButton) view.findViewById(R.id.btn_video_delete));
            viewHolder.mTvVideoTitle = ((TextView) view.findViewById(R.id.tv_video_title));
            viewHolder.mTvVideoTime = ((TextView) view.findViewById(R.id.tv_video_time));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final User cloudVideo = mVideos.get(i);

        if (cloudVideo != null) {
            ImageLoader.getInstance().displayImage(cloudVideo.getImage_url(), viewHolder.mIvVideoIcon);
            viewHolder.mTvPlayNum.setText(cloudVideo.getClick_num());
            viewHolder.mTvVideoTitle.setText(cloudVideo.getTitle());
            // The add_time string is converted with StringUtils.toLong before being formatted as
            // yyyy-MM-dd HH:mm:ss.
            viewHolder.mTvVideoTime.setText(DateUtil.formatDate(StringUtils.toLong(cloudVideo.getAdd_time()), "yyyy-MM-dd HH:mm:ss"));
        }
        String uid = cloudVideo != null ? cloudVideo.getUid() : null;
        // Null entries and videos of other users hide the delete button; it shows only when the
        // uids match.
        if (cloudVideo == null || isOtherUser(uid)) {
            viewHolder.mIbtnVideoDelete.setVisibility(View.GONE);
        } else {
            viewHolder.mIbtnVideoDelete.setVisibility(View.VISIBLE);
        }

        // The listener is set on every bind, even when the button is hidden, and captures this
        // row's video.
        viewHolder.mIbtnVideoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String vid = cloudVideo.getVid();
                mRequest.deleteVideo(vid, new ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult simpleResult) {
                        if (simpleResult.isSuccess()) {
                            // The item is taken out of mVideos, then setData with the same list
                            // triggers notifyDataSetChanged.
                            mVideos.remove(cloudVideo);
                            setData(mVideos);
                        } else {
                            ToastUtil.showToast(mContext, simpleResult.getMsg(mContext), Toast.LENGTH_LONG);
                        }
                    }

                });
            }
        });
        return view;
    }

    static final class ViewHolder {
        ImageView mIvVideoIcon;
        TextView mTvPlayNum;
        ImageButton mIbtnVideoDelete;
        TextView mTvVideoTitle;
        TextView mTvVideoTime;
    }

    /**
     * Converts the given uid and the current user's uid with StringUtils.toInt and compares the
     * numbers, returning true when they differ.
     */
    private boolean isOtherUser(String uid) {
        Controller controller = Controller.getInstance(mContext);
        User curUser = controller.getUser();
        String curInt = curUser.getUid();
        int uid_int = StringUtils.toInt(uid);
        int cur_uid_int = StringUtils.toInt(curInt);
        if (uid_int != cur_uid_int) {
            return true;
        }
        return false;
    }
}
