/*
 * Displays one comment row with avatar, nickname, sex icon, time and text, all read from a string
 * map. Every constructor calls `init`, which inflates the row layout into this frame, so the child
 * views exist before `setData` runs.
 */
package com.zenraro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.tools.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class NewVideoDisplayCommentLayout extends FrameLayout {

	private View view;
	private CircleImageView iv_user_head;
	private TextView tv_nick;
	private ImageView  iv_sex;
	private TextView tv_datetime;
	private TextView tv_pl_info;

	public NewVideoDisplayCommentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public NewVideoDisplayCommentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NewVideoDisplayCommentLayout(Context context) {
		super(context);
		init();

	}

	public void init() {

		// Inflates with this frame as parent, so the returned view is the frame and its lookups
		// find the row's children.
		view = View.inflate(getContext(), R.layout.item_new_video_pl, this);
		
		iv_user_head = (CircleImageView) view.findViewById(R.id.iv_user_head);
		tv_nick = (TextView) view.findViewById(R.id.tv_nick);
		iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
		tv_datetime = (TextView) view.findViewById(R.id.tv_datetime);
		tv_pl_info=(TextView) view.findViewById(R.id.tv_pl_info);
		
	}
	
    /**
     * Reads the keys "user_head", "nick", "swx", "datetime" and "pl". The "user_head" and "swx"
     * keys must be present, because `toString()` on a missing value throws `NullPointerException`.
     * An "swx" value of "2" shows the man icon; any other value shows the woman icon.
     */
    public void setData(Map<String, String> map){
    	
    	ImageLoader.getInstance().displayImage(map.get("user_head").toString(), iv_user_head,ImageUtils.getAvatarOptions());
    	tv_nick.setText(map.get("nick"));
    	if(map.get("swx").toString().equals("2")){
    		iv_sex.setBackgroundResource(R.drawable.sex_man_1);
    	}else{
    		iv_sex.setBackgroundResource(R.drawable.sex_women_1);
    	}
    	tv_datetime.setText(map.get("datetime"));
    	tv_pl_info.setText(map.get("pl"));
    	
    	
    }
}
