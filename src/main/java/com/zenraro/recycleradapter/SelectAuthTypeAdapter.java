/*
 * Lists auth types as single text rows from its own list rather than the base class data. Each row
 * is labelled with its type_name, or with its name when type_name is null.
 */
package com.zenraro.recycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.model.AuthType;

import java.util.ArrayList;
import java.util.List;

public class SelectAuthTypeAdapter extends BaseRecyclerAdapter<AuthType, RecyclerView.ViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 before setAuthTypes is called. The list passed there
     * is kept by reference and must not be null.
     */
    private List<AuthType> mAuthTypes = new ArrayList<>();


    public void setAuthTypes(List<AuthType> authTypes) {
        mAuthTypes = authTypes;
        // Rebinds every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myholder = (MyViewHolder) holder;
        // Falls back to name only when type_name is null; an empty type_name is still shown.
        myholder.tv.setText(mAuthTypes.get(position).getType_name() == null ? mAuthTypes.get(position).getName()
                : mAuthTypes.get(position).getType_name());

        setOnclick(myholder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return mAuthTypes.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        MyViewHolder view = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_auth_type, parent, false));
        return view;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public MyViewHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.txv_auth_type);
        }
    }
}
