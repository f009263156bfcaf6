/*
 * Second step of completing a user profile: it takes a User from the launching intent, lets the
 * person pick a region on an address wheel and a birthday on a date wheel, and then hands the
 * filled User on to MyInterestActivity. The two onScrollResult callbacks store the chosen province
 * and city ids and the birthday in fields and show readable text in the two text views. onClick
 * checks only that the shown text is not empty, then copies the fields into the User. The region
 * starts from app-wide values in DamiTVAPP. Only one wheel is visible at a time, and the date
 * wheel starts hidden.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.Controller;
import com.zenraro.DamiTVAPP;
import com.zenraro.R;
import com.zenraro.model.User;
import com.zenraro.tools.ToastUtil;
import com.zenraro.view.AddressWheelView;
import com.zenraro.view.DateWheelView;

import java.util.Calendar;

/**
 * Implements both wheel listeners; the two onScrollResult overloads are told apart by their
 * parameter types (three ints for the date, four strings for the address).
 */
public class PerfectSecondStepActivity extends BaseActivity implements
		DateWheelView.WhellViewScrollListener,AddressWheelView.WhellViewScrollListener {

	private TextView mAddressTv;
	private TextView mBirthdayTv;
	private TextView mNextTv;
	
	private DateWheelView mDateWheelView;
	private AddressWheelView mAddressWheelView;
	
	//地址省市id
	private String provinceId;
	private String cityId;
	/**
	 * Birthday as whole seconds since the epoch, in string form; it is set only by the date wheel
	 * callback and stays null until a date is picked.
	 */
	private String birthday;
	private static final String EXTRA_USER="user";
	private User user;
	
	/**
	 * Puts the User under EXTRA_USER, which onCreate reads back with getSerializable under the
	 * same key.
	 */
	public static void actives(Context context,User user){
		Intent intent=new Intent(context,PerfectSecondStepActivity.class);
		intent.putExtra(EXTRA_USER, user);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_second_step);
		// getExtras() is non-null here only because actives always adds the extra; starting the
		// screen without it would fail on this line.
		user=(User) getIntent().getExtras().getSerializable(EXTRA_USER);
		initView();
		initData();
	}
	
	private void initView(){
		mAddressTv=(TextView)findViewById(R.id.tv_address);
		// The region is prefilled from DamiTVAPP so the Next check passes without touching the
		// address wheel.
		mAddressTv.setText(DamiTVAPP.getInstance().address);
		provinceId=DamiTVAPP.getInstance().provinceID;
		cityId=DamiTVAPP.getInstance().cityID;
		mBirthdayTv=(TextView) findViewById(R.id.tv_birthday);

		mNextTv=(TextView) findViewById(R.id.tv_next);
		// All three text views route to the onClick override below.
		mNextTv.setOnClickListener(this);
		mAddressTv.setOnClickListener(this);
		mBirthdayTv.setOnClickListener(this);
		
		mDateWheelView=(DateWheelView)findViewById(R.id.view_wheel_date);
		mDateWheelView.setScrollListener(this);
		// The date wheel starts hidden; the address wheel keeps whatever visibility the layout
		// gives it.
		mDateWheelView.setVisibility(View.GONE);
		
		mAddressWheelView=(AddressWheelView)findViewById(R.id.view_wheel_address);
		mAddressWheelView.setScrollListener(this);
	}

	private void initData() {
		mAddressWheelView.initData();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Showing one wheel always hides the other, so at most one picker is on screen.
		if (v == mAddressTv) { 
			mAddressWheelView.setVisibility(View.VISIBLE);
			mDateWheelView.setVisibility(View.GONE);
			
		} else if (v == mBirthdayTv) {
			mDateWheelView.setVisibility(View.VISIBLE);
			mAddressWheelView.setVisibility(View.GONE);
			
		} else if (v == mNextTv) { 
			String address=mAddressTv.getText().toString().trim();
			String birth=mBirthdayTv.getText().toString().trim();
			if(TextUtils.isEmpty(address)){
				ToastUtil.showToast(mContext, "你忘了填写地区，isplay猜你来自火星~对吧", Toast.LENGTH_LONG);
			}else if(TextUtils.isEmpty(birth)){
				ToastUtil.showToast(mContext, "你忘了填写生日，isplay就不能给你生日祝福了哦~", Toast.LENGTH_LONG);
			}else{
				User user=Controller.getInstance(mContext).getUser();
				// Falls back to uid "0" when Controller has no stored user.
				String uid = user==null?"0":user.getUid();
				// The local variable user shadows the field, so this.user is needed to reach the
				// User passed in by the intent.
				this.user.setUid(uid);
				this.user.setProvince(provinceId);
				this.user.setCity(cityId);
				this.user.setBirthday(birthday);
				MyInterestActivity.actives(mContext, this.user);
			}
		}
	}

	@Override
	public void onScrollResult(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, so the wheel's month is lowered by one: 1990, 5, 3
		// becomes index 4 (May). Hours, minutes and seconds keep the current time, because only
		// the date fields are set.
		calendar.set(year, month - 1, day);
		//生日保存时间戳
		birthday=String.valueOf(calendar.getTime().getTime()/1000);
		//生日显示
		StringBuffer sb=new StringBuffer("");
		// The display value is zero-padded: 1990, 5, 3 is shown as "1990-05-03".
		sb.append(year).append("-").append(String.format("%02d", month))
		.append("-").append(String.format("%02d", day));
		mBirthdayTv.setText(sb.toString());
	}

	@Override
	public void onScrollResult(String provinceId, String province,
			String cityId, String city) {
		this.provinceId=provinceId;
		this.cityId=cityId;
		// The ids go into the fields that onClick later copies into the User; the display joins
		// province and city with no separator.
		mAddressTv.setText(province+city);
	}
	
	
}
