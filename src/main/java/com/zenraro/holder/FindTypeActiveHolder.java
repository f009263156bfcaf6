/*
 * Caches the views of one category block in the find list: a title with a count, a more link, a
 * header area and a background area, and four picture slots. Each slot is a container, a
 * background image and a number label; the first slot's ids carry no suffix, and the other three
 * end in 2, 3 and 4.
 */
package com.zenraro.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenraro.R;

public class FindTypeActiveHolder extends BaseViewHolder {

    /**
     * txv_name_count is declared among the text views but is the last one looked up in the
     * constructor.
     */
    public final TextView txv_name, find_active_num, find_active_num2, find_active_num3, find_active_num4, find_rank_more,
            txv_name_count;
    public final ImageView find_active_bg, find_active_bg2, find_active_bg4, find_active_bg3;
    public final LinearLayout llt_pic, llt_pic2, llt_pic3, llt_pic4;
    public final RelativeLayout rlt_head_info_rb;
    public final RelativeLayout llt_find_item_bg;


    public FindTypeActiveHolder(View itemView) {
        super(itemView);
        txv_name = (TextView) itemView.findViewById(R.id.txv_name);
        find_rank_more = (TextView) itemView.findViewById(R.id.find_rank_more);
        // Slots are looked up as image and number pairs in order; find_active_bg and
        // find_active_num are also the ids FindActiveHolder uses.
        find_active_bg = (ImageView) itemView.findViewById(R.id.find_active_bg);
        find_active_num = (TextView) itemView.findViewById(R.id.find_active_num);
        find_active_bg2 = (ImageView) itemView.findViewById(R.id.find_active_bg2);
        find_active_num2 = (TextView) itemView.findViewById(R.id.find_active_num2);
        find_active_bg3 = (ImageView) itemView.findViewById(R.id.find_active_bg3);
        find_active_num3 = (TextView) itemView.findViewById(R.id.find_active_num3);
        find_active_bg4 = (ImageView) itemView.findViewById(R.id.find_active_bg4);
        find_active_num4 = (TextView) itemView.findViewById(R.id.find_active_num4);
        // The four slot containers are looked up after all image and number pairs.
        llt_pic = (LinearLayout) itemView.findViewById(R.id.llt_pic);
        llt_pic2 = (LinearLayout) itemView.findViewById(R.id.llt_pic2);
        llt_pic3 = (LinearLayout) itemView.findViewById(R.id.llt_pic3);
        llt_pic4 = (LinearLayout) itemView.findViewById(R.id.llt_pic4);
        // llt_find_item_bg is a RelativeLayout, although the llt prefix is otherwise used for the
        // LinearLayout fields.
        llt_find_item_bg = (RelativeLayout) itemView.findViewById(R.id.llt_find_item_bg);;
        rlt_head_info_rb = (RelativeLayout) itemView.findViewById(R.id.rlt_head_info_rb);
        txv_name_count = (TextView) itemView.findViewById(R.id.txv_name_count);
    }
}
