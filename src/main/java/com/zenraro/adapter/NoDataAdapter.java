package com.zenraro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenraro.R;
import com.zenraro.holder.NoDataHolder;

/**
 * ListView and GridView twin of recycleradapter.NoDataAdapter: always one placeholder row. Type 0
 * means no data and type 1 a network error; any other type is the id of the string to show, such
 * as R.string.no_more_data.
 */
public class NoDataAdapter extends BaseAdapter {

	public static final int TYPE_NO_DATA = 0;
	public static final int TYPE_NO_NETWORK = 1;
	private Context mContext;
	private int mType;

	public NoDataAdapter(Context context, int type) {
		mContext = context;
		mType = type;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoDataHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_no_data, null);
			holder = new NoDataHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (NoDataHolder) convertView.getTag();
		}
		if (mType == TYPE_NO_NETWORK) {
			holder.tvNoData.setText("网络不给力, 再刷新一下吧");
		} else if (mType == TYPE_NO_DATA) {
			holder.tvNoData.setText(R.string.default_no_data);
		} else {
			holder.tvNoData.setText(mType);
		}
		return convertView;
	}
}
