/*
 * Shows a titled horizontal strip of User entries in a RecyclerView, with placeholder text when
 * the list is empty. A row tap looks up its User by position in the list last passed to setData
 * and opens the live or playback screen. Taps on the forward area are handed to an optional
 * external listener.
 */
package com.zenraro.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.holder.MyOnItemClickListener;
import com.zenraro.model.ActiveInfo;
import com.zenraro.model.User;
import com.zenraro.recycleradapter.FindActiveItemAdapter;
import com.zenraro.ui.LiveClientActivity;
import com.zenraro.ui.PlayVideoActivity;

import java.util.List;

public class LiveVideoLayout extends FrameLayout implements MyOnItemClickListener, View.OnClickListener {

    private String ad_position_sign;

    private Context mContext;
    private FindActiveItemAdapter mActiveAdapter;
    private List<User> mDatas;
    private RecyclerView recyclerView;
    private TextView noneTv;
    private TextView mTipsTv;
    private OnClickListener listener;
    private String mAdPositionName;

    public LiveVideoLayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.best_week_live_video_layout, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        noneTv = (TextView) findViewById(R.id.tv_none);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);

        mTipsTv = (TextView) findViewById(R.id.tv_tips);
        LinearLayout ll_forward = (LinearLayout) findViewById(R.id.ll_forward);
        ll_forward.setOnClickListener(this);
    }

    /**
     * mDatas is replaced even when the new list is null or empty. In that case the placeholder is
     * shown and the method returns before setting an adapter, so the previous adapter stays
     * attached but hidden.
     */
    public void setData(List<User> result_data) {
        mDatas = result_data;
        if (result_data == null || result_data.size() == 0) {
            noneTv.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            return;
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noneTv.setVisibility(View.INVISIBLE);
        }
        // Each call builds a new adapter over the same list object and registers this layout as
        // its row-click handler.
        mActiveAdapter = new FindActiveItemAdapter(result_data);
        recyclerView.setAdapter(mActiveAdapter);
        mActiveAdapter.setOnItemClickListener(this);
    }

    /**
     * The ActiveInfo title heads the strip; a null list shows the placeholder.
     */
    public void setAdData(ActiveInfo activeInfo) {
        mTipsTv.setText(activeInfo.title);
        mAdPositionName = activeInfo.title;
        List<User> data = activeInfo.activity_video_list;
        setData(data);
    }

    @Override
    public void OnItemClick(View itemView, int pos) {
        // pos indexes mDatas, which is the same list the current adapter was built from.
        User video = mDatas.get(pos);

        boolean isLive = video.isLive();//是否直播中
        if (isLive) {
            LiveClientActivity.actives(mContext, video);
        } else {
            PlayVideoActivity.actives(mContext, video);
        }
    }

    /**
     * Listener for the forward area; while it is null, those taps are ignored.
     */
    public void setOnMyClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
