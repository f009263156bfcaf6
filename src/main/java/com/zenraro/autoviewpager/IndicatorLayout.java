/*
 * Draws one selectable dot per banner item and marks the one matching a page position, by
 * selecting that dot and deselecting the previous one.
 */
package com.zenraro.autoviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenraro.R;
import com.zenraro.tools.UnitFormatter;

public class IndicatorLayout extends LinearLayout {
    public IndicatorLayout(Context context) {
        super(context);
    }

    public IndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ImageView CurrentItem;
    /**
     * Last position passed to setCurrentItem; -1 forces the next call to update.
     */
    private int CurrentPosition=-1;
    public void setLength(int length){
        removeAllViews();
        // One 5dp square params object, with a 5dp left gap, is shared by every dot.
        LayoutParams layoutParams =new LayoutParams(UnitFormatter.dp2px(5), UnitFormatter.dp2px(5));
        layoutParams.leftMargin=UnitFormatter.dp2px(5);
        for(int i=0;i<length;i++){
            ImageView imageView=new ImageView(getContext());
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundResource(R.drawable.selector_indicator_bg);
            addView(imageView);
        }
        // Reset so the first setCurrentItem after a rebuild is not skipped as a repeat.
        CurrentPosition=-1;
    }

    public void setCurrentItem(int position){
        if(CurrentPosition!=position){
            // Needs at least one dot, as the modulo divides by the child count; for example
            // position 1073741823 with three dots selects dot 0.
            int index=position%getChildCount();
            ImageView imageView= (ImageView) getChildAt(index);
            if(imageView!=null){
                imageView.setSelected(true);
                if(CurrentItem!=null) {
                    CurrentItem.setSelected(false);
                }
                CurrentItem=imageView;
            }
            CurrentPosition=position;
        }
    }

}
