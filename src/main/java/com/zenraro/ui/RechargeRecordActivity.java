/*
 * Shows the user's recharge orders as a paged list with pull-down refresh and pull-up load-more.
 * Tapping a row opens OrderDetailActivity for that order number. pageIndex, pageSize and
 * totalCount are shared between the refresh listener, the initData callback and hasMoreData.
 * pageSize is derived once from screen height in initView. Each row shows a relative time from
 * getDateString, the coin amount and a status text.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.http.ResultCallback;
import com.zenraro.http.rs.OrderRecordResultList;
import com.zenraro.model.OrderRecord;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.DateUtil;
import com.zenraro.tools.LogUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;
import com.zenraro.view.RefreshableListView;
import com.lee.pullrefresh.ui.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class RechargeRecordActivity extends BaseActivity {

	private RefreshableListView mListView;
	/**
	 * Zero-based page number sent to loadOrderRecord.
	 */
	private int pageIndex;
	private int pageSize;
	/**
	 * An estimate set by each non-empty page, kept one above the rows loaded while the last page
	 * was full.
	 */
	private int totalCount;
	private RechargeRecordAdapter mAdapter;
	
	public static void actives(Context context) {
		context.startActivity(new Intent(context, RechargeRecordActivity.class));
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_recharge_record);
		initView();
	}

	private void initView() {
		setBarTitle("充值记录");
		setBackClick();
		
		findViewById(R.id.tv_right_title).setVisibility(View.GONE);
		
		mListView = (RefreshableListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				OrderDetailActivity.actives(mContext, mAdapter.getItem(position).getOrder_no());
			}
		});
		mAdapter = new RechargeRecordAdapter();
		mListView.setup();
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 0, and the callback then replaces the adapter's list
				// instead of appending.
				pageIndex = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced only when more data is expected. Otherwise the refresh
				// spinner is stopped and a toast is shown.
				boolean hasMoreData = hasMoreData();
				if (hasMoreData) {
					pageIndex++;
					initData();
				}else {
					loadFinished();
					ToastUtil.showToast(mContext, R.string.no_more_data,Toast.LENGTH_SHORT);
				}
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.openHeader();
		
		// page size: as many 50dp rows as fit on the screen
		int heigth =AndroidUtils.dip2px(mContext, 50);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// For example, if 50dp becomes 150 px on a screen 1920 px tall, pageSize is 12.
		pageSize = dm.heightPixels/heigth;
		LogUtils.d("xx", "heigth ="+heigth+",pageSize="+pageSize);
		
	}

	/**
	 * changeData replaces the list. addData appends only after a list exists and only non-empty
	 * input, so an added page arriving before the first page is dropped.
	 */
	private class RechargeRecordAdapter extends BaseAdapter {
		private ArrayList<OrderRecord> mlist;

		public void changeData(ArrayList<OrderRecord> list) {
			this.mlist = list;
			notifyDataSetChanged();
		}

		public void addData(ArrayList<OrderRecord> list) {
			if (mlist != null && list != null && list.size() > 0) {
				mlist.addAll(list);
				notifyDataSetChanged();
			}
		}

		public int getCount() {
			return mlist == null ? 0 : mlist.size();
		}

		public OrderRecord getItem(int position) {
			return mlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			// A new row is inflated on every call; the recycled view argument is not reused.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_recharge_record, null);
			TextView timeTv = (TextView) view.findViewById(R.id.tv_time);
			TextView nameTv = (TextView) view.findViewById(R.id.tv_name);
			TextView statuTv = (TextView) view.findViewById(R.id.tv_statu);
			OrderRecord orderRecord = getItem(position);
			timeTv.setText(getDateString(StringUtils.toLong(orderRecord.getAdd_time())));
			
			String get_number = orderRecord.getGet_number();
			// An empty get_number is shown as "+0".
			nameTv.setText("+"+(TextUtils.isEmpty(get_number)?0:get_number)+"玩潮币");
			// Status 1 shows recharge success, 2 shows awaiting confirmation, and any other value,
			// including unparsable ones, shows unpaid.
			int status = StringUtils.toInt(orderRecord.getStatus());
			String statusStr = "";
			if (status==1)
				statusStr="充值成功";
			else if (status==2)
				statusStr ="待确认";
			else
				statusStr ="未支付";
			statuTv.setText(statusStr);
			return view;
		}

	}
	
	/**
	 * A value no larger than Integer.MAX_VALUE is taken as seconds and scaled to milliseconds.
	 * Under a minute ago it shows "just now", under an hour a minute count, today a time, this
	 * year month/day over time, and otherwise the full date.
	 */
	public static String getDateString(long time) {
		String display = "";
		// values that fit in an int are seconds, convert to milliseconds
		if(time<=Integer.MAX_VALUE)
			time *= 1000L;
        SimpleDateFormat format = null;
        long l = System.currentTimeMillis();
        long difference = l-time;
        if(difference < 60 * 1000L){
        	display = "刚刚";
        }else if(difference < 60 * 60 * 1000L){
        	format = new SimpleDateFormat("mm分钟前");
        	format.setTimeZone(TimeZone.getTimeZone("UTC"));
        	// The difference is formatted as a UTC instant, so its minute field is the minute
        	// count. For example, 300000 ms gives "05分钟前" and then "5分钟前" once the leading zero is
        	// stripped.
        	display=format.format(difference);
        	if(display.startsWith("0")){
        		display=display.substring(1);
        	}
        } else if(StringUtils.isToday(time, l)) {
        	format = new SimpleDateFormat("今天HH:mm");
			display=format.format(time);
		} else if(StringUtils.isThisYear(time, l)) {
			format = new SimpleDateFormat("MM月dd日");
			String date1=format.format(time);
			
			format = new SimpleDateFormat("HH:mm");
			String date2=format.format(time);
			display=date1+"\n"+date2;
		} else {
			display = DateUtil.formatDate(time, "yyyy-MM-dd HH:mm");
		}
		return display;
	}

	private void initData() {
		mRequest.loadOrderRecord(pageIndex, pageSize, new ResultCallback<OrderRecordResultList>() {

			@Override
			public void onCallback(OrderRecordResultList result) {
				// The refresh spinner stops for both success and failure.
				loadFinished();
				if (result.isSuccess()) {
					if (result.isEmpty()) {
						// An empty page ends paging; only an empty first page shows the no-data view.
						mListView.setHasMoreData(false);
						if (pageIndex == 0) {
							mListView.noData();
						}
					}else {
						ArrayList<OrderRecord> list = (ArrayList<OrderRecord>) result.getResult_data();
						// a full page means another page may follow
						totalCount = pageIndex * pageSize + list.size() + (list.size() < pageSize ? 0 : 1);
						mListView.setHasMoreData(hasMoreData());
						
						if (pageIndex == 0) {
							if (result.isEmpty()) {
								mListView.noData();
							} else {
								mAdapter.changeData(list);
							}
						} else {
							mAdapter.addData(list);
						}
						int heigth = AndroidUtils.getTotalHeightofListView((ListView)mListView.getRefreshableView());
						LogUtils.d("xx", "heigth="+heigth);
					}
				}else {
					// Undoes the pull-up increment so the next pull-up requests the same page
					// again.
					if (pageIndex > 0) {
						pageIndex--;
					}
					ToastUtil.showToast(mContext, result.getMsg(mContext),Toast.LENGTH_LONG);
				}
				
			}
		});
	}
	
	/**
	 * True when totalCount exceeds the rows covered through the current page, which is
	 * (pageIndex+1)*pageSize.
	 */
	private boolean hasMoreData() {
		return totalCount>(pageIndex+1)*pageSize;
	}
	
	private void loadFinished() {
		mListView.loadFinished();
	}
}
