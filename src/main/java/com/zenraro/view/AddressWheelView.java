/*
 * Shows a two-column picker where a province wheel drives a city wheel, and reports each finished
 * scroll as province and city IDs and names. initData must run first: it loads the provinces from
 * AddressUtils and fills the city wheel for the first province. When the province wheel stops, the
 * city wheel is rebuilt for that position and reset to its first city. setDefaultArea moves both
 * wheels to given IDs, and setUserData restyles the picker with a white background, black text and
 * five visible rows. The province, city and currentProvince fields are shared between the scroll
 * listener and these setters.
 */
package com.zenraro.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenraro.R;
import com.zenraro.model.City;
import com.zenraro.model.Province;
import com.zenraro.tools.AddressUtils;
import com.zenraro.tools.StringUtils;

import java.util.List;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class AddressWheelView extends LinearLayout{
	private Context				mContext;
	private WheelView			mProvinceWhellView; // 省
	private WhellViewScrollListener mScrollListener; //选择回传的接口
	private WheelView			mCityWhellView; // 市
	private ArrayWheelAdapter<Province> mProvinceAdapter;
	private ArrayWheelAdapter<City> mCityAdapter;
	private AddressUtils addressUtils; // 管理市级联动的工具类
	/**
	 * Last province and city chosen by scrolling, or by updateCity for the city; these are what
	 * the listener reports.
	 */
	private Province province = null;
	private City city = null;
	/**
	 * Set only by setDefaultArea, and used as the province to report when the city wheel is
	 * scrolled before the province wheel has been touched.
	 */
	private Province currentProvince;
	//用来标识时用户自己资料的处理
	private boolean isUserData;
	private int provinceIndex;
	private int cityIndex;
	private List<Province> provinceList;
	public AddressWheelView(Context context) {
		this(context, null);
	}

	/**
	 * 设置回调
	 */
	public void setScrollListener(WhellViewScrollListener listener) {
		mScrollListener = listener;
	}
	public AddressWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = getContext();
		createView();
	}

	// 为WheelView设置一个滚动监听器
	private void createView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Attaching to this layout lets the wheels below be found with this view's own
		// findViewById.
		inflater.inflate(R.layout.wheel_date_picker, this, true);

		mProvinceWhellView = (WheelView) findViewById(R.id.wheelview1);
		mProvinceWhellView.setWheelForeground(R.drawable.ic_wheelview);
		mProvinceWhellView.setDrawShadows(false);
		mProvinceWhellView.setCyclic(false);
		mProvinceWhellView.addScrollingListener(scrollListener);

		mCityWhellView = (WheelView) findViewById(R.id.wheelview2);
		mCityWhellView.setDrawShadows(false);
		mCityWhellView.setWheelForeground(R.drawable.ic_wheelview);
		mCityWhellView.setCyclic(false);
		mCityWhellView.addScrollingListener(scrollListener);
		
		// The layout's third wheel is hidden, so only two columns show.
		WheelView disWhellView =(WheelView) findViewById(R.id.wheelview3);
		disWhellView.setVisibility(View.GONE); 
		// 将wheelview内容全部显示出来
		mProvinceWhellView.setVisibleItems(7);
		mCityWhellView.setVisibleItems(7);
	}

	/**
	 * 监听数据的变化
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			if (wheel == mProvinceWhellView) {
				int povinceItemIndex = mProvinceWhellView.getCurrentItem();
				province = mProvinceAdapter.getItem(povinceItemIndex);
				// Rebuilding the city list also resets the city field to its first entry, so the
				// report below carries a city that belongs to the new province.
				updateCity(povinceItemIndex);
			} else if (wheel == mCityWhellView) {
				int cityItemIndex = mCityWhellView.getCurrentItem();
				city = mCityAdapter.getItem(cityItemIndex);
			}
			// For example, after setDefaultArea and a scroll of only the city wheel, province is
			// still null here and falls back to the default province.
			if(province==null){
				province =currentProvince;
			}
			if (province != null) {
				String provinceID = province.getProvinceID();
				String provinceName = province.getName();
				// A missing city is sent as empty strings, not null.
				String cityID = city ==null? "":city.getCityID(); 
				String cityName = city ==null? "":city.getName();
				if(mScrollListener !=null){
					mScrollListener.onScrollResult(provinceID,provinceName,cityID,cityName);
				}		
			}
		}
	};

	/**
	 * 初始化数据
	 */
	public void initData() {
		// provinceList and mProvinceAdapter are created here, so setDefaultArea and the scroll
		// listener need this call first.
		addressUtils = new AddressUtils();

		provinceList = addressUtils.getProvinceList();
		Province[] pro_arrays = new Province[provinceList.size()];
		pro_arrays = provinceList.toArray(pro_arrays);
		mProvinceAdapter = new ArrayWheelAdapter<Province>(mContext, pro_arrays);
		mProvinceAdapter.setTextColor(getContext().getResources().getColor(R.color.white));
		mProvinceWhellView.setViewAdapter(mProvinceAdapter);
		mProvinceWhellView.setCurrentItem(0);
		updateCity(0);
	}
	/**
	 * 设置默认城市数据
	 */
	public void setDefaultArea(String id,String cityid){	
		// Either ID that StringUtils.toInt turns into 0, such as "0", leaves both wheels where
		// they are.
		if(StringUtils.toInt(id)==0||StringUtils.toInt(cityid)==0){
			return ;
		}
		provinceIndex = 0;
		// The counter is raised before the comparison, so it ends one past the match: with IDs A,
		// B, C and id B it ends at 2, and item 1 is selected; with no match it ends at the list
		// size, which selects the last province.
		for(Province p : provinceList){
			provinceIndex++;
			if(id.equals(p.getProvinceID())){
				break;
			}
		}
		mProvinceWhellView.setCurrentItem(provinceIndex-1);
		currentProvince=provinceList.get(provinceIndex-1);//设置默认的省 
		List<City> cities =currentProvince.getCity();
		cityIndex = 0;
		// Same one-based counting as the province loop, so cityIndex-1 is the matching or last
		// city.
		for(City c : cities){
			cityIndex++;
			if(cityid.equals(c.getCityID())){
				break;
			}
		}
		City[] cit_arrays = new City[cities.size()];
		cit_arrays = cities.toArray(cit_arrays);
		mCityAdapter = new ArrayWheelAdapter<City>(mContext, cit_arrays);
		mCityAdapter.setTextColor(isUserData?getContext().getResources().getColor(R.color.black):getContext().getResources().getColor(R.color.white));
		mCityWhellView.setViewAdapter(mCityAdapter);
		mCityWhellView.setCurrentItem(cityIndex-1);//设置默认的市
	}
	
	public void setUserData(String province,String city){
		// Set before initData so that updateCity already builds the city adapter with black text.
		isUserData=true;
		setBackgroundColor(Color.WHITE);
		initData();
	    setDefaultArea(province, city);
	    findViewById(R.id.wheelview3).setVisibility(View.GONE);
	    mProvinceWhellView.setWheelForeground(R.drawable.wheel_val2);
	    mCityWhellView.setWheelForeground(R.drawable.wheel_val2);
		mProvinceAdapter.setTextColor(getContext().getResources().getColor(R.color.black));
		mCityAdapter.setTextColor(getContext().getResources().getColor(R.color.black));
		mProvinceWhellView.setVisibleItems(5);
		mCityWhellView.setVisibleItems(5);
	}

	/**
	 * 根据省的选项改变城市的数据
	 */
	private void updateCity(int index) {
		// Cities are fetched by wheel position, so this index must line up with the order of
		// provinceList.
		List<City> cities = addressUtils.getCityList(index);
		City[] cit_arrays = new City[cities.size()];
		cit_arrays = cities.toArray(cit_arrays);
		mCityAdapter = new ArrayWheelAdapter<City>(mContext, cit_arrays);
		mCityAdapter.setTextColor(isUserData?getContext().getResources().getColor(R.color.black):getContext().getResources().getColor(R.color.white));
		mCityWhellView.setViewAdapter(mCityAdapter);
		mCityWhellView.setCurrentItem(0);
		
		city = mCityAdapter.getItem(0);
	}

	public interface WhellViewScrollListener{
        void onScrollResult(String provinceId,String provinceName,String cityId,String cityName);
	}
}
