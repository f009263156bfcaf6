/*
 * Shows a single placeholder row whose message depends on why there is nothing to show, either no
 * data or no network. The count is fixed at one, and nothing from the inherited data list is read.
 */
package com.zenraro.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenraro.R;
import com.zenraro.holder.NoDataHolder;

public class NoDataAdapter extends BaseRecyclerAdapter<Integer, RecyclerView.ViewHolder> {

    public static final int REASON_NO_DATA = 0;
    public static final int REASON_NO_NETWORK = 1;
    /**
     * Holds one of the REASON_ constants; other values are accepted and produce an empty message.
     */
    private int mNoDataReason;
    private Context mContext;

    public NoDataAdapter(Context context, int reason) {
        mNoDataReason = reason;
        mContext = context;
    }

    /**
     * Changes the reason, then rebinds so the row's text updates at once.
     */
    public void setNoDataReason(int reason) {
        mNoDataReason = reason;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NoDataHolder viewHolder = (NoDataHolder) holder;

        // Any reason other than the two constants clears the text.
        if (mNoDataReason == REASON_NO_NETWORK) {
            viewHolder.tvNoData.setText("网络不给力, 再刷新一下吧");
        } else if (mNoDataReason == REASON_NO_DATA) {
            viewHolder.tvNoData.setText(R.string.default_no_data);
        } else {
            viewHolder.tvNoData.setText("");
        }
    }

    @Override
    public NoDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout root's own layout params are not applied.
        View view = View.inflate(parent.getContext(), R.layout.item_no_data, null);
        NoDataHolder viewHolder = new NoDataHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

}
