/*
 * Shows a user's album photos in a three-column grid, loads them from the server page by page, and
 * lets the logged-in owner add and delete photos. The uid from the launching intent is compared
 * with the logged-in user's uid to choose the title and to decide whether add and delete are
 * offered. initData handles the first load, refresh and load-more alike: pageIndex decides whether
 * a page replaces albumInfos or extends it, and it is stepped back when a request fails. A new
 * photo is first uploaded, then saved with a second request, and joins the list only once the
 * server returns its album id.
 */
package com.zenraro.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.fragment.YSXDialogFragment;
import com.zenraro.holder.MyOnItemClickListener;
import com.zenraro.holder.MyOnLongItemClickListener;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.AlbumListResult;
import com.zenraro.http.rs.AlbumResult;
import com.zenraro.http.rs.SimpleResult;
import com.zenraro.model.AlbumInfo;
import com.zenraro.model.User;
import com.zenraro.recycleradapter.CloudAlbumAdapter;
import com.zenraro.refreshlayout.RefreshLayout;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.upload.ImageUploadManager;
import com.zenraro.view.BottomDialog;
import com.zenraro.view.ShowBigAvatarDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudAlbumActivity extends BaseActivity implements RefreshLayout.RefreshListener, MyOnItemClickListener, MyOnLongItemClickListener {

    /**
     * Intent extra key that actives uses to pass the album owner's uid.
     */
    private static final String EXTRA_UID = "uid";
    private String uid;
    /**
     * Set once in initView as the negation of isOtherUser, then passed to the adapter and checked
     * again before any delete.
     */
    private boolean isSelfUser;//不是当前用户，就不能删除
    private GridView mGridView;
    private CloudAlbumAdapter mAdapter;
    private TextView mRightTitleTv;
    /**
     * Set to true after any non-empty page and to false after an empty one; onloading advances
     * pageIndex only while it is true.
     */
    private boolean hasMoreData;
    /**
     * Zero-based page number sent to the server; page 0 replaces the list, and higher pages append
     * to it.
     */
    private int pageIndex;
    /**
     * Page size sent with every album list request.
     */
    private int offset = 20;
    /**
     * Entries shown in the grid; initData, saveAlbumData and both click handlers read or change
     * this list by position.
     */
    private List<AlbumInfo> albumInfos = new ArrayList<>();
    private RecyclerView recyclerView;
    private boolean isLongClick;
    private RefreshLayout refreshLayout;
    private String uploadFilePath;
    private User mLoginUser;

    /**
     * Starts the album screen for the given uid; passing the logged-in user's uid gives the
     * editable album.
     */
    public static void actives(Context context, String uid) {
        Intent intent = new Intent(context, CloudAlbumActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("gg", "oncreate");
        setContentView(R.layout.activity_cloud_album);
        // The logged-in user must be loaded before initView, because isOtherUser compares against
        // it.
        mLoginUser = Controller.getInstance(mContext).getUser();
        uid = getIntent().getStringExtra(EXTRA_UID);
        initView();
    }


    private void initView() {
        if (isOtherUser()) {
            setBarTitle("play圈");
        } else {
            setBarTitle("相册");
        }

        setBackClick();

        mRightTitleTv = (TextView) findViewById(R.id.tv_right_title);
        mRightTitleTv.setVisibility(View.GONE);
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        isSelfUser = !isOtherUser();
        refreshLayout.setOnRefreshListener(this);
        // initData's callback hides the wait dialog on success and on failure.
        showWaitDialog();
        initData();
    }

    /**
     * Compares the two uids as the integers StringUtils.toInt returns, not as raw strings.
     */
    private boolean isOtherUser() {
        return StringUtils.toInt(uid) != StringUtils.toInt(mLoginUser.getUid());
    }


    private void initData() {
        // Serves the first load, refresh and load-more; the callback reads pageIndex when the
        // response arrives to choose between replacing and appending.
        mRequest.loadAlbumList(uid, pageIndex, offset, new ResultCallback<AlbumListResult>() {
            @Override
            public void onCallback(AlbumListResult result) {
                hideWaitDialog();
                // The adapter is built on the first response rather than in initView, and it
                // receives albumInfos and both click listeners.
                if (mAdapter == null) {
                    mAdapter = new CloudAlbumAdapter(isSelfUser, albumInfos);
                    mAdapter.setOnItemClickListener(CloudAlbumActivity.this);
                    recyclerView.setAdapter(mAdapter);
                    mAdapter.setOnItemLongClickListener(CloudAlbumActivity.this);
                }

                if (result.isSuccess()) {
                    // An empty page turns off load-more; on page 0 the grid is also cleared, so
                    // refreshing an album that is now empty shows nothing.
                    if (result.isEmpty()) {
                        hasMoreData = false;
                        ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT);
                        refreshLayout.endLoading();
                        if (pageIndex == 0) {
                            albumInfos.clear();
                            mAdapter.notifyDataSetChanged();
                            refreshLayout.endRefresh();
                        }
                        if (pageIndex == 0 && isOtherUser()) {
                        }
                    } else {

                        hasMoreData = true;
                        List<AlbumInfo> mAlbumList = result.getResult_data();
                        // Example: after onloading moves pageIndex from 0 to 1, twenty new entries
                        // are appended to the first twenty, giving 40; on page 0 the list would be
                        // replaced instead.
                        if (pageIndex > 0) {
                            albumInfos.addAll(mAlbumList);
                            mAdapter.notifyDataSetChanged();
                            LogUtils.e(mTag,albumInfos.size()+"");
                            refreshLayout.endLoading();
                        } else {
                            albumInfos.clear();
                            albumInfos.addAll(mAlbumList);
                            mAdapter.notifyDataSetChanged();
                            refreshLayout.endRefresh();
                        }
                    }
                } else {
                    // Network errors get no toast here; any other failure shows the server
                    // message.
                    if (!result.isNetworkErr()) {
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                    // Reverses the increment made by onloading so the next pull retries the same
                    // page; for example, a failed page 2 sets pageIndex back to 1, and the next
                    // onloading asks for page 2 again.
                    if (pageIndex > 0) {
                        pageIndex--;
                        refreshLayout.endLoading();
                    } else {
                        refreshLayout.endRefresh();
                    }
                }
            }
        });
    }

    /**
     * @param isLongClick true 从长按item进来的
     */
    public void toAddPhoto(boolean isLongClick) {
        // Records whether the request came from a long press before the BottomDialog is shown.
        this.isLongClick = isLongClick;
        BottomDialog dialog = new BottomDialog(mContext);
        dialog.show();
    }

    @Override
    protected boolean hasNeedCut() {
        return false;
    }

    @Override
    protected void getBundleInfo(Bitmap bitmap) {
        // The bitmap is written under one fixed name in the external storage root, so each upload
        // overwrites the previous temporary file; uploadFilePath is rebuilt from the same
        // directory and name.
        ImageUtils.saveBitmap(Environment.getExternalStorageDirectory(), "user_album_.jpeg", bitmap);
        uploadFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "user_album_.jpeg";
        // The wait dialog stays up through both the upload and the save request; onFail or
        // saveAlbumData's callback hides it.
        showWaitDialog();
        final ImageUploadManager imageUploadManager = new ImageUploadManager(mContext, mRequest);
        // The upload key is derived from the album owner's uid by the upload manager.
        String key = imageUploadManager.getVideoThumbnailMd5Key(uid);
        imageUploadManager.upload(uploadFilePath, key, new ImageUploadManager.UploadCallBack() {
            @Override
            public void onFail() {
                hideWaitDialog();
            }

            @Override
            public void onComplete(String key, String imageUrl) {
                saveAlbumData(key, imageUrl);
            }
        });
    }

    /**
     * Registers an uploaded image with the server; the local entry holds only the image URL and
     * the album id the server returns, and that id is what allows a long press to delete it.
     */
    private void saveAlbumData(String key, String imageUrl) {
        final AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setImage_url(imageUrl);
        mRequest.saveAlbumData(key, "", "", new ResultCallback<AlbumResult>() {
            @Override
            public void onCallback(AlbumResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    AlbumInfo result_data = result.getResult_data();
                    String album_id = result_data.getAlbum_id();
                    albumInfo.setAlbum_id(album_id);
                    // New photos are added after all entries loaded so far.
                    albumInfos.add(albumInfo);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Does nothing for another user's album; for the owner it asks for confirmation, deletes only
     * on confirm, and does nothing extra on cancel.
     */
    private void toDelPhoto(final AlbumInfo item) {
        if (isSelfUser) {
            YSXDialogFragment create = new YSXDialogFragment.Builder(mContext)
                    .setContent("确定要删除吗?")
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deletePhoto(item);
                        }
                    }).setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).create();
            Dialog dialog = create.createDialog(mContext, null, false);
            dialog.show();
        }
    }

    /**
     * 删除照片
     */
    private void deletePhoto(final AlbumInfo item) {
        showWaitDialog();
        mRequest.delUserAlbum(item.getAlbum_id(), new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    // The entry is removed through the adapter only after the server confirms the
                    // delete.
                    mAdapter.removeAlbum(item);
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // Pull-down always reloads from page 0, which replaces the whole list.
        pageIndex = 0;
        initData();
    }

    @Override
    public void onloading() {
        if (hasMoreData) {
            pageIndex++;
            initData();
        } else {
            refreshLayout.endLoading();
            ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void OnItemClick(View view, int position) {
        // For the owner, the position one past the last album is treated as the add-photo cell,
        // and every other position opens the full image; with 5 albums, position 5 starts adding a
        // photo and positions 0 to 4 show a picture.
        if (!isOtherUser() && position == albumInfos.size()) {
            toAddPhoto(false);
        } else {
            AlbumInfo item = albumInfos.get(position);
            new ShowBigAvatarDialog(mContext).showDialog(item.getImage_url());
        }
    }

    @Override
    public boolean OnLongItemClick(View view, int position) {
        // Only the owner's real entries with a nonzero album id lead to the delete dialog; the add
        // cell, other users' entries and entries without an id do nothing. The method returns true
        // on every path, so the long press is always consumed.
        if (!isOtherUser() && position != albumInfos.size()) {
            AlbumInfo item = albumInfos.get(position);
            if (item != null && StringUtils.toInt(item.getAlbum_id()) != 0) {
                toDelPhoto(item);
                return true;
            }
        } else if (isOtherUser() && position != albumInfos.size()) {
            AlbumInfo item = albumInfos.get(position);
            if (item != null && StringUtils.toInt(item.getAlbum_id()) != 0) {
                return true;
            }
        }

        return true;
    }

    /**
     * 获取图片旋转角度
     */
    private int getImageAngle(Uri mImageCaptureUri) {
        int angle = 0;
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(mImageCaptureUri, null, null, null, null);
        if (cursor == null)
            return angle;
        cursor.moveToFirst();
        String filePath = cursor.getString(cursor
                .getColumnIndex(MediaStore.Images.Media.DATA));
        String orientation = cursor.getString(cursor
                .getColumnIndex(MediaStore.Images.Media.ORIENTATION));
        cursor.close();

        if (filePath == null)
            return angle;

        BitmapFactory.decodeFile(filePath);

        if (orientation != null && !"".equals(orientation)) {
            angle = Integer.parseInt(orientation);
        }

        return angle;
    }


}
