/*
 * Base for the list adapters here. It holds the row data and sends clicks and long clicks on row
 * views to one item listener and one long-click listener. Binding code calls setOnclick or
 * setOnLongClick on a view, which stores the row position in the view's tag and registers the
 * adapter itself as that view's listener. When the view is tapped, the position is read back from
 * that tag.
 */
package com.zenraro.recycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zenraro.R;
import com.zenraro.holder.MyOnItemClickListener;
import com.zenraro.holder.MyOnLongItemClickListener;

import java.util.List;

public abstract class BaseRecyclerAdapter<D, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements View.OnClickListener, View.OnLongClickListener {


    /**
     * Left null by the no-argument constructor, so each subclass's getItemCount checks for null.
     */
    protected List<D> mDatas;

    private MyOnItemClickListener mLlistener;

    private MyOnLongItemClickListener mLongLlistener;


    public BaseRecyclerAdapter(List<D> datas) {
        mDatas = datas;
    }

    public BaseRecyclerAdapter() {

    }

    /**
     * Each rebind overwrites the tag, so a recycled view always reports the position it was last
     * bound to.
     */
    public void setOnclick(View view, int position) {
        view.setTag(R.id.item_click, position);
        view.setOnClickListener(this);
    }

    public void setOnLongClick(View view, int position) {
        view.setTag(R.id.item_long_click, position);
        view.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag(R.id.item_click);
        if (mLlistener != null)
            mLlistener.OnItemClick(v, position);
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (int) v.getTag(R.id.item_long_click);
        // With no long-click listener this returns false, so the event is not consumed and the
        // view's normal handling goes on.
        return mLongLlistener != null ? mLongLlistener.OnLongItemClick(v, position) : false;
    }

    public void setOnItemClickListener(MyOnItemClickListener listerner) {
        mLlistener = listerner;
    }

    public void setOnItemLongClickListener(MyOnLongItemClickListener longLlistener) {
        mLongLlistener = longLlistener;
    }

    public abstract void onBindViewHolder(VH holder, int position);

    public abstract VH onCreateViewHolder(ViewGroup parent, int type);

    /**
     * Keeps the given list reference and redraws all rows. Subclasses that derive extra state
     * override this to rebuild it.
     */
    public void refreshData(List<D> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }
}
