/*
 * Shows a grid of photos with a "more" link and inflates its layout into itself in every
 * constructor. setData passes the photo list to the grid's GoddessPhotoAdapter, and tapping the
 * more text opens GoddessAlbumActivity.
 */
package com.zenraro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.adapter.GoddessPhotoAdapter;
import com.zenraro.model.GoddessPhoto;
import com.zenraro.ui.GoddessAlbumActivity;

import java.util.ArrayList;

public class GoddessAlbumView extends LinearLayout implements View.OnClickListener {

    private TextView mTvMore;
    private GridView mGridView;
    private ArrayList<GoddessPhoto> mGoddessPhotos = new ArrayList<>();
    private GoddessPhotoAdapter mAdapter;

    public GoddessAlbumView(Context context) {
        super(context);
        initView(context);
    }

    public GoddessAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GoddessAlbumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's views to this LinearLayout, so
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.item_goddess_album,this);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        mGridView = (GridView) findViewById(R.id.gv_goddess_album);

        mAdapter = new GoddessPhotoAdapter(context);
        mGridView.setAdapter(mAdapter);

        mTvMore.setOnClickListener(this);
    }

    /**
     * 设置数据
     * @param photos
     */
    public void setData(ArrayList<GoddessPhoto> photos){
        // Stores the caller's list itself, not a copy.
        mGoddessPhotos = photos;
        mAdapter.setData(mGoddessPhotos);
    }

    @Override
    public void onClick(View v) {
        // Only the more text registers this listener, and the check keeps any other view from
        // opening the album.
        if (v == mTvMore){
            GoddessAlbumActivity.active(getContext());
        }
    }
}
