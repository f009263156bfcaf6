/*
 * Horizontal bar of equal-width slots, one per supplied child view, that tracks one selected
 * position. setChlid wraps each child in an inflated FrameLayout with weight 1 and tags both the
 * frame and the child with its index. Tapping a frame reads its tag and calls setSelectedPosition,
 * which sets the matching child selected and notifies the listener. setChlid must be called before
 * any selection, because setSelectedPosition iterates the stored list.
 */
package com.zenraro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenraro.R;

import java.util.List;

public class CustomNavigationBar extends LinearLayout {

	private List<View> childs;
	private OnSelectedChangeListener onSelectedChangeListener;

	/**
	 * Starts at -1 so the first selection of any real index, including 0, is not skipped.
	 */
	private int curPosition = -1;

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.fl) {
				int position = (Integer) v.getTag();
				setSelectedPosition(position);
				
			}
		}
	};
	public CustomNavigationBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public CustomNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public CustomNavigationBar(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(HORIZONTAL);
	}

	public void setChlid(List<View> childs) {
		this.childs = childs;
		// The list is stored even when it is null or empty, but no slots are added.
		if(childs == null || childs.size()<=0){
			return;
		}
		LayoutParams param;
		for (int i=0;i<childs.size();i++) {
			View v = inflate(getContext(), R.layout.navigation_bar_iv,null);
			FrameLayout fl = (FrameLayout) v.findViewById(R.id.fl);
			param = new LayoutParams(0,
					LayoutParams.MATCH_PARENT,1.0f);
			fl.setLayoutParams(param);
			fl.setOnClickListener(onclick);
			View child = childs.get(i);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER;
			child.setLayoutParams(lp);
			fl.setTag(i);
			child.setTag(i);
			fl.addView(child);
			// An invisible child hides its whole slot, which keeps its weighted width because
			// INVISIBLE still takes up layout space.
			if(View.INVISIBLE == child.getVisibility())
				fl.setVisibility(View.INVISIBLE);
			this.addView(fl);
 		}
	}

	public void setSelectedPosition(int position) {
		if (position != curPosition) {
			curPosition = position;
			// The listener is called once per child, always with the new position rather than the
			// child's own index. For example, selecting 1 among 3 children calls onUnSelected(1),
			// onSelected(1), onUnSelected(1).
			for (View child : childs) {
				
				int tag = (Integer) child.getTag();
				if (tag == position) {
					child.setSelected(true);
					if (onSelectedChangeListener != null) {
						onSelectedChangeListener.onSelected(position);
					}
				} else {
					child.setSelected(false);
					if (onSelectedChangeListener != null) {
						onSelectedChangeListener.onUnSelected(position);
					}
				}
			}
		}
	}

	public void setOnSelectedChangeListener(
			OnSelectedChangeListener onSelectedChangeListener) {
		this.onSelectedChangeListener = onSelectedChangeListener;
	}

	public interface OnSelectedChangeListener {
		public void onUnSelected(int position);

		public void onSelected(int position);
	}

}
