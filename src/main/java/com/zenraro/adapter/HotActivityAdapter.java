/*
 * Shows HotActivity entries in an expandable list, with one group per key of a LinkedHashMap.
 * Group order follows the map's insertion order, and each lookup rebuilds an array of the keys to
 * turn a group position into its key. Group headers are new TextViews built on every call. Child
 * rows are inflated once and reused through a holder. Each child row is styled by its group's
 * name: upcoming, ongoing, or, for any other name, ended.
 */
package com.zenraro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.model.HotActivity;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.DateUtil;
import com.zenraro.tools.StringUtils;
import com.zenraro.view.RatioFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class HotActivityAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * Null until changeData is called; getGroupCount and getChildrenCount then report zero.
	 */
	private LinkedHashMap<String, ArrayList<HotActivity>> map;
	public HotActivityAdapter(Context mContext) {
		this.mContext = mContext;
	}
	@Override
	public HotActivity getChild(int groupPosition, int childPosition) {
		// The key array is rebuilt on every call in insertion order; for a map filled with "A"
		// then "B", group 1 resolves to the list under "B".
		return map.get(map.keySet().toArray()[groupPosition]).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	@Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {  
        ViewHodler hodler;
        if(convertView == null){
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_activity, null);
            RatioFrameLayout fl = (RatioFrameLayout) convertView.findViewById(R.id.fl);
            fl.setRatio(0.35F);
            hodler.mActivityImg = (ImageView) convertView.findViewById(R.id.iv_hot_activity);    
            hodler.mActivityStateTv = (TextView) convertView.findViewById(R.id.tv_activity_state); 
            hodler.mActivityNumberTv = (TextView) convertView.findViewById(R.id.tv_activity_number); 
            // Changes the alpha of the count label's background drawable on each newly inflated
            // row.
            hodler.mActivityNumberTv.getBackground().setAlpha(60);//0~255透明度值
            hodler.mActivityDescTv = (TextView) convertView.findViewById(R.id.tv_hot_activity_desc); 
            hodler.mActivityDateTv = (TextView) convertView.findViewById(R.id.tv_activity_date); 
            
            convertView.setTag(hodler);
        }else{
            hodler = (ViewHodler) convertView.getTag();
        }
        // The group name alone picks the badge text, colour and count wording below.
        String group = getGroup(groupPosition);
        HotActivity info = getChild(groupPosition, childPosition);
        ImageLoader.getInstance().displayImage(info.getImgage(), hodler.mActivityImg);
        hodler.mActivityDescTv.setText(info.getTitle());
        // Both dates go through StringUtils.toLong and are formatted as yyyy/MM/dd, then joined
        // into one "start——end" range.
        String activityDate = DateUtil.formatDate(StringUtils.toLong(info.getStart_date()),"yyyy/MM/dd") + "——"+  DateUtil.formatDate(StringUtils.toLong(info.getEnd_date()),"yyyy/MM/dd") ;
        hodler.mActivityDateTv.setText(activityDate);
    	String activityNumber;
        // Every branch sets background, text and colour, so a row recycled from another group
        // never keeps the old badge.
        if(group.equals("活动预告")){
        	activityNumber = String.format("%s人已查看", info.getClick_num());
        	hodler.mActivityStateTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_activity_notice_bg));
        	hodler.mActivityStateTv.setText("即将开始");
        	hodler.mActivityStateTv.setTextColor(0xFFFFFFFF);
        }else if(group.equals("正在进行")){
        	activityNumber = String.format("%s人已参与", info.getClick_num());
        	hodler.mActivityStateTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_activity_started_bg));
        	hodler.mActivityStateTv.setText("进行中");
        	hodler.mActivityStateTv.setTextColor(0xFFFFFFFF);
        }else{
        	activityNumber = String.format("%s人已参与", info.getClick_num());
        	hodler.mActivityStateTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_activity_end_bg));
        	hodler.mActivityStateTv.setText("已结束");
        	hodler.mActivityStateTv.setTextColor(Color.rgb(180, 180, 180));
        }
        hodler.mActivityNumberTv.setText(activityNumber);
        return convertView;
    }
	@Override
	public int getChildrenCount(int groupPosition) {
		if(map == null)
			return 0;
		// A group position outside the key array, or a key mapped to null, yields zero children
		// instead of an exception.
		try{
			return map.get(map.keySet().toArray()[groupPosition]).size();
		}catch(Exception e){
			return 0;
		}
	}

	@Override
	public String getGroup(int groupPosition) {
		return (String) map.keySet().toArray()[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return map == null ? 0 : map.keySet().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
        // convertView is ignored, so a new header view is built each time the header is shown.
        TextView textView = new TextView(mContext);  
        Drawable drawableLeft = mContext.getResources().getDrawable(R.drawable.shape_line);  
        // setCompoundDrawables draws with the bounds it is given, so the bounds are set to the
        // drawable's minimum size first.
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());    
        textView.setCompoundDrawables(drawableLeft, null, null, null);  
        textView.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 3));  
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextSize(16);  
        textView.setPadding(AndroidUtils.dip2px(mContext, 6), AndroidUtils.dip2px(mContext, 6), AndroidUtils.dip2px(mContext, 6), AndroidUtils.dip2px(mContext, 6));  
        String title = getGroup(groupPosition);
        
        textView.setText(title);  
        return textView;  
	}

	@Override
	public boolean hasStableIds() {
		// Ids are only positions, so they change whenever the map changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
	
	/**
	 * Keeps the caller's map reference and redraws; the key order seen by every lookup is the
	 * map's insertion order.
	 */
	public void changeData(LinkedHashMap<String, ArrayList<HotActivity>> map){
		this.map = map;
		notifyDataSetChanged();
	}
	
	
	static class ViewHodler{
		private ImageView mActivityImg;
		private TextView mActivityStateTv;
		private TextView mActivityNumberTv;
		private TextView mActivityDescTv;
		private TextView mActivityDateTv;
	}
}
