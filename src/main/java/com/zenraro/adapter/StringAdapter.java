/*
 * Shows a list of strings, one per row, each in a single TextView. setData swaps in a new list and
 * refreshes the rows.
 */
package com.zenraro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenraro.R;

import java.util.ArrayList;
import java.util.List;

public class StringAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mListStrings;

    public StringAdapter(Context context) {
        // Starts with an empty list so getCount works before setData is called.
        mListStrings = new ArrayList<>();
        mContext = context;
    }

    public void setData(List<String> listString) {
        // The caller's list is stored as it is, not copied, and must not be null because getCount
        // calls size() on it.
        mListStrings = listString;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListStrings.size();
    }

    @Override
    public String getItem(int i) {
        return mListStrings.get(i);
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
            view = LayoutInflater.from(mContext).inflate(R.layout.item_string_layout, null);
            viewHolder.testView= (TextView) view.findViewById(R.id.tv_item_menu);
            // The holder is tagged on the view only when it is inflated, so a recycled view always
            // brings its holder back.
            view.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) view.getTag();
        }
        String str = mListStrings.get(i);
        viewHolder.testView.setText(str);
        return view;
    }


    static final class ViewHolder {
        private TextView testView;
    }
}
