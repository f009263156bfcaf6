/*
 * Shows one activity from the ActiveInfo passed in its intent: the title, plus a two-column grid
 * filled by an adapter built from that info. Pull-to-refresh and load-more are forwarded to the
 * adapter, whose finish hooks end the refresh layout's indicators. The join button opens the
 * recording screen with the activity id only when both camera and audio checks pass. The share
 * icon and right title share the title, image and url.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.model.ActiveInfo;
import com.zenraro.recycleradapter.AcitiveDetailAdapter;
import com.zenraro.refreshlayout.RefreshLayout;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.ShareUtils;
import com.zenraro.tools.ToastUtil;
import com.zaldato.ZaldaToAudioRecorder;
import com.zaldato.VideoRecorder;

public class AcitiveDetailActivity extends BaseActivity implements RefreshLayout.RefreshListener,
        ZaldaToAudioRecorder.Listener {
    /**
     * Intent extra key; the info travels as a Serializable, matching getSerializableExtra in
     * onCreate.
     */
    private static final String EXTRA_Active_info = "activeInfo";
    private ImageView mJoinBtn;
    private TextView titleTV;

    private AcitiveDetailAdapter mAdapter;
    private RecyclerView recyclerview;
    private RefreshLayout refreshLayout;

    private ActiveInfo info;

    public static void actives(Context context, ActiveInfo info) {
        Intent intent = new Intent(context, AcitiveDetailActivity.class);
        intent.putExtra(EXTRA_Active_info, info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, which uses info.title for the bar.
        info = (ActiveInfo) getIntent().getSerializableExtra(EXTRA_Active_info);
        setContentView(R.layout.activity_active_detail);
        initView();
        initData();
    }

    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout);
        refreshLayout.setOnRefreshListener(this);

        mJoinBtn = (ImageView) findViewById(R.id.iv_join);
        mJoinBtn.setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.tv_mid_title);
        titleTV.setText(info.title);
        ImageView shareIv = (ImageView) findViewById(R.id.iv_edit);
        TextView rightTv = (TextView) findViewById(R.id.tv_right_title);
        rightTv.setVisibility(View.INVISIBLE);
        rightTv.setText("分享");
        shareIv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        setBackClick();
        recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
    }

    private void initData() {
        // The anonymous subclass links the adapter's completion hooks back to refreshLayout,
        // ending the spinner or footer once data arrives.
        mAdapter = new AcitiveDetailAdapter(this, info) {
            @Override
            public void refreshFinish() {
                refreshLayout.endRefresh();
            }

            @Override
            public void loadFinish() {
                refreshLayout.endLoading();
            }
        };
        recyclerview.setAdapter(mAdapter);
    }

    public void onClick(View v) {
        // The base handler runs first for every click, then the join and share checks.
        super.onClick(v);
        if (v == mJoinBtn) {
            if (checkAuthorization()) {
                RecordVideoActivity.actives(mContext, info.activity_id);
                LogUtils.e("active", info.activity_id);
            }
        } else if (v.getId() == R.id.tv_right_title || v.getId() == R.id.iv_edit) {
            String content = getResources().getString(R.string.activity_share_info_content);
            ShareUtils.shareActivity(this, info.title, content, info.image, info.url);
        }
    }

    /**
     * Both checks always run; returns true only when both pass. E.g. camera off with audio on
     * shows the camera tip and returns false; both off shows the combined tip.
     */
    private boolean checkAuthorization() {
        ZaldaToAudioRecorder audioRecorder = new ZaldaToAudioRecorder(this);
        boolean audioEnabled = audioRecorder.checkAuthorization();
        boolean videoEnabled = VideoRecorder.checkAuthorization();
        if (!videoEnabled && !audioEnabled) {
            ToastUtil.showToast(mContext, R.string.str_audio_camera_disabled_tip, Toast.LENGTH_LONG);
            return false;
        } else if (!videoEnabled) {
            ToastUtil.showToast(mContext, R.string.str_camera_disabled_tip, Toast.LENGTH_LONG);
            return false;
        } else if (!audioEnabled) {
            ToastUtil.showToast(mContext, R.string.str_audio_disabled_tip, Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more are both forwarded to the adapter, which signals completion
        // through the hooks set in initData.
        mAdapter.onRefresh();
    }

    @Override
    public void onloading() {
        mAdapter.Onload();
    }

    /**
     * Required by the recorder listener interface; the recorder made in checkAuthorization is
     * given this activity, and its buffers are ignored here.
     */
    @Override
    public void onOutputAudioBuffer(byte[] bytes, int i) {

    }
}
