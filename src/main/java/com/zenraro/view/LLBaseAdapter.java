/*
 * Base adapter for a ShareLinearlayout. Subclasses build the item views, and getView stores each
 * item's position in a tag and routes its click to one item listener.
 */
package com.zenraro.view;

import android.view.View;

import com.zenraro.R;
import com.zenraro.holder.MyOnItemClickListener;

import java.util.List;

public abstract class LLBaseAdapter<T> implements
		View.OnClickListener {
	private MyOnItemClickListener mLlistener;
	private ShareLinearlayout ll;
	protected  List<T> mDatas;
	public abstract int getCount();
	public LLBaseAdapter(List<T> datas){
		this.mDatas = datas;
	}

	public View getView(View convertView, int position) {
		View view = getItemView(convertView, position);
		setOnclick(view, position);
		return view;
	}

	protected abstract View getItemView(View convertView, int position);


	public void setOnclick(View view,int position) {
		// The position is stored under R.id.item_click and read back in onClick, so one listener
		// serves every item.
		view.setTag(R.id.item_click, position);
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag(R.id.item_click);
		if (mLlistener != null) {
			mLlistener.OnItemClick(v, position);
		}
	}

	public void setOnItemClickListener(
			MyOnItemClickListener listerner) {
		this.mLlistener = listerner;
	}
	/**
	 * Does nothing until setLl has linked a layout.
	 */
	public void notifyDataSetChange(){
		if(ll!=null){
			ll.notifyDataChange();
		}
	}

	public void setLl(ShareLinearlayout ll) {
		this.ll = ll;
	}

}
