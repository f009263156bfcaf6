/*
 * Binds a list of locally recorded videos to rows showing creation time, thumbnail, title and an
 * upload-state label, and lets the user play, delete or change the upload state of each one.
 * getView reads each row's state from DbManager through getVideoStatus rather than from the list
 * item, and the label's click handler writes a new state back to the database. The Video list is
 * the caller's own list object, so the delete dialog removes from it in place before
 * notifyDataSetChanged redraws. Pausing an upload also sends an empty message 0 to the caller's
 * Handler.
 */
package com.zenraro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.db.DbManager;
import com.zenraro.fragment.YSXDialogFragment;
import com.zenraro.http.Request;
import com.zenraro.model.Video;
import com.zenraro.tools.DateUtil;
import com.zenraro.tools.FileUtil;
import com.zenraro.ui.VideoEditActivity;
import com.zenraro.upload.UploadType;
import com.zenraro.view.RatioFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * @ClassName: RecordVideoListAdapter
 * @Package com.zenraro.adapter
 */
public class RecordVideoListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list itself is kept; showDialog removes deleted videos from it directly.
     */
    private List<Video> mList;
    private DbManager mDbManager;
    private Request mRequest;
    /**
     * Gets an empty message with what 0 when the user taps the label of a video whose status is 3.
     */
    private Handler mHandler;

    public RecordVideoListAdapter(Context context, List<Video> data, Request request, Handler mHandler) {
        this.mContext = context;
        this.mRequest = request;
        this.mList = data;
        mDbManager = DbManager.getInstance();
        this.mHandler = mHandler;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never reached for it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Video getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup ViewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_record_video_list, null);
            holder.mTimeTv = (TextView) view.findViewById(R.id.tv_time);
            holder.mRecordStateTv = (TextView) view.findViewById(R.id.tv_upload_state);
            holder.mVideoThumbImg = (ImageView) view.findViewById(R.id.iv_video_thumb);
            holder.mVideoTitleTv = (TextView) view.findViewById(R.id.tv_video_title);
            holder.mIbtnVideoDelete = (ImageButton) view.findViewById(R.id.btn_video_delete);
            RatioFrameLayout ratioFrameLayout = (RatioFrameLayout) view.findViewById(R.id.fl);
            // The ratio is set only when a new row is inflated; a recycled row keeps the value it
            // already has.
            ratioFrameLayout.setRatio(1.0f);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The listener is set again on each bind so the captured position matches the row's
        // current data, not the data the view was first built for.
        view.findViewById(R.id.fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(position);
            }
        });
        final Video video = getItem(position);
        // The status is read from the database on each bind, not from the list item. A video with
        // no record gets UploadType.UNKNOW.value(). Values not listed below clear the label's
        // text.
        final int status = getVideoStatus(video.getVideoId());
        // The labels read edit (-1), waiting to upload (2), upload complete (5), continue upload
        // (7) and start upload (8).
        switch (status) {
            case -1:
                holder.mRecordStateTv.setText("编辑");
                break;
            case 2:
                holder.mRecordStateTv.setText("等待上传");
                break;
            case 3:
                // The progress comes from the list item itself, so 45 shows as "45%", while the
                // status that chose this case came from the database.
                holder.mRecordStateTv.setText(video.getUploadProgress() + "%");
                break;
            case 5:
                holder.mRecordStateTv.setText("上传完成");
                break;
            case 7:
                holder.mRecordStateTv.setText("继续上传");
                break;
            case 8:
                holder.mRecordStateTv.setText("开始上传");
                break;
            default:
                holder.mRecordStateTv.setText("");
                break;
        }
        holder.mTimeTv.setText(DateUtil.getDateFormat(video.getVideoCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        String imgUrl = video.getVideoIconUrl();
        if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("http")) {
            ImageLoader.getInstance().displayImage(imgUrl, holder.mVideoThumbImg);
        } else {
            ImageLoader.getInstance().displayImage("file://" + imgUrl, holder.mVideoThumbImg);
        }
        holder.mVideoTitleTv.setText(video.getVideoTitle());
        // The holder is stored on the view at the end of each bind, and this is what the else
        // branch above reads back when the view is recycled.
        view.setTag(holder);
        // The handler uses status as read at bind time, and the label text stays until the row is
        // bound again. Status 3 writes PAUSE and notifies mHandler, 7 or 8 write PREPARED, and -1
        // opens VideoEditActivity with the video's path and activityID; other values do nothing.
        holder.mRecordStateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (status == 3) {
                    mDbManager.updataVideoStatus(video.getVideoId(), UploadType.PAUSE.value());
                    mHandler.sendEmptyMessage(0);
                } else if (status == 7 || status == 8) {
                    mDbManager.updataVideoStatus(video.getVideoId(), UploadType.PREPARED.value());
                } else if (status == -1) {
                    VideoEditActivity.actives(mContext, video.getVideoUrl(), video.activityID);
                }
            }
        });
        holder.mIbtnVideoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(video);
            }
        });
        return view;
    }

    /**
     * Asks for confirmation before deleting; confirming removes the video file and its thumbnail
     * file, deletes the database entries matching the video path, then drops the item from mList
     * and refreshes. The cancel listener is empty.
     */
    private void showDialog(final Video video) {
        YSXDialogFragment ysxDialogFragment = new YSXDialogFragment.Builder(mContext)
                .setContent(mContext.getString(R.string.str_delete_video))
                .setTitle(mContext.getString(R.string.str_video_delete_dialog_tips))
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            FileUtil.removeFile(video.getVideoUrl());
                            FileUtil.removeFile(video.getVideoIconUrl());
                            mDbManager.deleteAndUpdateDbByPath(video.getVideoUrl());
                            mList.remove(video);
                            notifyDataSetChanged();
                    }
                })
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).create();
        Dialog mDialog = ysxDialogFragment.createDialog(mContext, null, false);
        mDialog.show();
    }

    /**
     * Returns the share type of the database record with this id; without a DbManager the fallback
     * value is returned as well.
     */
    private int getVideoStatus(String key) {
        int status = UploadType.UNKNOW.value();
        if (mDbManager != null) {
            Video video = mDbManager.getVideoInfo(key);
            if (video != null) {
                status = video.getShareType();
            }
        }
        return status;
    }

    private void playVideo(int position) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(mList.get(position).getVideoUrl());
        if (file.exists()) {
            intent.setDataAndType(Uri.fromFile(file), "video/*");
            mContext.startActivity(intent);
        }
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        private ImageView mVideoThumbImg;
        private TextView mRecordStateTv;
        private TextView mVideoTitleTv;
        private TextView mTimeTv;
        public ImageButton mIbtnVideoDelete;
    }
}
