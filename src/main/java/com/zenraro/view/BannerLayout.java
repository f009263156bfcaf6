/*
 * Ad banner that turns a list of User ad records into slides of an infinite slider and routes each
 * tap by the record's ad type. setData rebuilds the slides and tags each one with its User, which
 * the shared listener reads back to choose a destination. The caller starts and stops
 * auto-scrolling.
 */
package com.zenraro.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;

import com.zenraro.Controller;
import com.zenraro.R;
import com.zenraro.infiniteindicator.BaseSliderView;
import com.zenraro.infiniteindicator.DefaultSliderView;
import com.zenraro.infiniteindicator.InfiniteIndicatorLayout;
import com.zenraro.model.User;
import com.zenraro.tools.StringUtils;
import com.zenraro.ui.AnotherUserCenterActivity;
import com.zenraro.ui.ForumActivity;
import com.zenraro.ui.LiveClientActivity;
import com.zenraro.ui.MyUserCenterActivity;
import com.zenraro.ui.PlayVideoActivity;

import java.util.List;

public class BannerLayout extends RatioFrameLayout{
	InfiniteIndicatorLayout layout=null;
	private Context mContext;
	public BannerLayout(Context context) {
		super(context);
		mContext=context;
		createView();
	}

	private void createView(){
		setRatio(.43f);
		LayoutInflater.from(mContext).inflate(R.layout.banner_layout, this,true);
		layout=(InfiniteIndicatorLayout) findViewById(R.id.auto_scroll_viewpager);
	}
	
	public void setData(List<User> list){
		// A null list leaves the current slides in place. An empty list clears them and adds none.
		if(list!=null){
			layout.clearAll();
			for(int i=0;i<list.size();i++){
				User adList=list.get(i);
				
				DefaultSliderView defaultSliderView=new DefaultSliderView(mContext, adList.getAd_image_url());
				defaultSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
				// The tag holds the ad record, so the click listener can route without an index
				// lookup.
				defaultSliderView.setTag(adList);
				defaultSliderView.setIndex(i);
				defaultSliderView.setOnSliderClickListener(onPagerClickListener);
				layout.addSlider(defaultSliderView);
			}
			layout.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
		}
	}
	
	private BaseSliderView.OnSliderClickListener onPagerClickListener=new BaseSliderView.OnSliderClickListener(){

		@Override
		public void onSliderClick(BaseSliderView slider) {
			User adList=(User) slider.getTag();
			if(adList!=null){
				
				// 1 opens a web page with the ad's url and title as extras. 2 opens a user center,
				// 3 a video and 4 a live stream. Any other value ignores the tap.
				int ad_type=StringUtils.toInt(adList.getAd_type());
				if(ad_type==1) {//跳转的是跳转至指定的网页
					Intent intent=new Intent(getContext(), ForumActivity.class);
					intent.putExtra("url", adList.getAd_url());
					intent.putExtra("title", adList.getAd_name());
					getContext().startActivity(intent);
				}else if(ad_type==2) {  //跳转至主播的个人中心
					
					String uid=adList.getUid();
					// The viewer's own uid opens their own center instead of another user's page.
					if(Controller.getInstance(mContext).isMySelf(uid)){
						MyUserCenterActivity.actives(mContext);
					}else{
						AnotherUserCenterActivity.actives(mContext, adList);
					}
				}else if(ad_type==3) { //跳转至主播的指定视频
					PlayVideoActivity.actives(mContext, adList);
				}else if(ad_type==4) {  //跳转至主播的指定直播
					LiveClientActivity.actives(mContext, adList);
				}
			}
		}
		
	};
	
	public void startAutoScroll(){
		layout.startAutoScroll();
	}
	
	public void stopAutoScroll(){
		layout.stopAutoScroll();
	}
}
