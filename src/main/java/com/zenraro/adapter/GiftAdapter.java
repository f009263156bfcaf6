/*
 * Backs one page of a paged gift grid. The constructor copies the full list from this page's first
 * gift to the end, and getCount limits how many of those are shown. Each cell shows the price (or
 * a free label), a currency icon, the gift image and a combo marker. The cell's view id is set to
 * its position, which getSelectedProduct reads back from mCurrentSelectView.
 */
package com.zenraro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.model.Gift;
import com.zenraro.tools.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Gift> mList;
    /**
     * The page number, counted from 0.
     */
    private int index;
    private int pageItemCount;
    private int totalSize;
    /**
     * getSelectedProduct reads this view's id as a position in the page. Null means no selection.
     */
    private View mCurrentSelectView;

    public GiftAdapter(Context mContext,List<Gift> list_full, int index,int pageItemCount) {
        this.mContext = mContext;
        this.index=index;
        this.pageItemCount=pageItemCount;
        mList=new ArrayList<Gift>();
        // The full list's size, used by getCount to size the last page.
        totalSize=list_full.size();
        // With index 2 and pageItemCount 8, copying starts at gift 16 and runs to the end of the
        // full list.
        int list_index=index*pageItemCount;
        for(int i=list_index;i<list_full.size();i++){
        	Gift gift=list_full.get(i);
        	mList.add(gift);
        }
    }

    @Override
    public int getCount() {
    	// pageItemCount must be non-zero. With 20 gifts and pages of 8, size is 2, so pages 0 and
    	// 1 show 8 each and page 2 shows 20 - 16 = 4. With exactly 16 gifts, page 2 would count 0.
    	int size=totalSize/pageItemCount;
    	return (index == size) ? (totalSize - (pageItemCount * index)) : pageItemCount;
    }

    @Override
	public Gift getItem(int position) {
        return mList.get(position);
    }

    public Gift getSelectedProduct() {
        // 选中视图的 id 即其在本页中的位置
        return mCurrentSelectView == null ? null : getItem(mCurrentSelectView.getId());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces only the list. totalSize and index keep their constructor values, so getCount does
     * not change.
     */
    public void changeData(ArrayList<Gift> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	Holder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gift, null);
            holder=new Holder();
            holder.giftImg=(ImageView) convertView.findViewById(R.id.iv_gift);
            holder.giftTypeImg=(ImageView) convertView.findViewById(R.id.iv_gift_type);
            holder.iv_gift_hit=(ImageView)convertView.findViewById(R.id.iv_gift_hit);
            holder.countTv=(TextView)convertView.findViewById(R.id.tv_gift_count);
            convertView.setTag(holder);
        }else{
        	holder=(Holder) convertView.getTag();
        }
        Gift gift=getItem(position);
        // The price is shown first and overwritten below for the free cases.
        holder.countTv.setText(gift.getPrice());
        int type=StringUtils.toInt(gift.getCurrency_type());
        // Clears the currency icon because a recycled cell may still show the previous one.
        holder.giftTypeImg.setImageDrawable(null);
        // Type 1 shows the price with no icon. Type 2 shows a free label when the price is "0" and
        // the coin icon otherwise. Type 3 is always free.
        switch (type) {
		case 1:
			
			break;
		case 2:
			if(gift.getPrice().equals("0")){
				holder.countTv.setText("免费");
			}else{
				holder.giftTypeImg.setImageResource(R.drawable.ic_mi_coin);
			}
			break;
		case 3:
			holder.countTv.setText("免费");
			break;

		default:
			break;
		}
        ImageLoader.getInstance().displayImage(gift.getImage(),holder.giftImg);
        // Only a continuity of "1" shows the hit marker. getContinuity must not return null,
        // because equals is called on it.
        if(!gift.getContinuity().equals("1")){
        	holder.iv_gift_hit.setVisibility(View.GONE);
        }else{
        	holder.iv_gift_hit.setVisibility(View.VISIBLE);
        }
        // Tags the cell with its position so getSelectedProduct can map the view back to its Gift.
        convertView.setId(position);
        return convertView;
    }

    private static final class Holder{
    	ImageView giftImg;
    	ImageView giftTypeImg;
    	ImageView iv_gift_hit;
      TextView countTv;
      LinearLayout layout;
    }

    public void setGiftSendBtnStyle() {
    }

}
