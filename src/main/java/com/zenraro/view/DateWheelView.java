/*
 * Shows a three-wheel year, month and day picker, built on the kankan wheel library, that offers
 * dates from 1950 up to today. createView inflates the layout, records today's date in norYear,
 * norMonth and norDay, and gives each wheel a NumericWheelAdapter. initDay resizes the day adapter
 * whenever the year or month changes. The three scroll listeners keep the chosen date in n_year,
 * n_month and n_day, pull it back to today when it passes today, and report it to the optional
 * WhellViewScrollListener. Two helpers also give an age in whole years from a yyyy-MM-dd birthday
 * and a star sign from a month and day.
 */
package com.zenraro.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.tools.LogUtils;

import java.text.ParseException;
import java.util.Calendar;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class DateWheelView extends LinearLayout {

    /**
     * Date the wheels show when the view is built. The year becomes a wheel index by subtracting
     * 1950, so it must lie between 1950 and the current year.
     */
    private int mYear = 1996;
    private int mMonth = 1;
    private int mDay = 1;

    /**
     * Date currently chosen on the wheels, with month and day 1-based. It starts equal to the
     * default date and is updated by the scroll listeners and by setTime.
     */
    private int n_year = mYear;
    private int n_month = mMonth;
    private int n_day = mDay;
    /**
     * Today's date, read once in createView. It is the upper limit for the wheels, and getDay uses
     * it as the length of the current month.
     */
    private int norYear;
    private int norMonth;
    private int norDay;

    /**
     * Optional; while it is null, scroll results are not reported.
     */
    private WhellViewScrollListener mScrollListener;

    /**
     * 设置滚动监听
     */
    public void setScrollListener(WhellViewScrollListener listener) {
        this.mScrollListener = listener;
    }

    private WheelView year;
    private WheelView month;
    private WheelView day;

    OnWheelScrollListener yearScrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // The year wheel starts at 1950, so index 46 is 1996. In today's year a later month
            // snaps back to today's month, and the day is capped to the month's length.
            n_year = wheel.getCurrentItem() + 1950;
            if(n_year==norYear&&n_month>norMonth){
                month.setCurrentItem(norMonth-1,true);
                n_month =norMonth;
            }
            // Resizes the day wheel for the new year, which changes the count only for February or
            // for the current month.
            initDay(n_year,n_month);
            if(n_day>getDay(n_year,n_month)){
                n_day = getDay(n_year,n_month);
                day.setCurrentItem(n_day-1,true);
            }
            if(mScrollListener!=null){
                mScrollListener.onScrollResult(n_year,n_month,n_day);
            }
        }
    };
    /**
     * After a month scroll, resizes the day wheel for the new month and clamps the day. If the
     * month is past today's month in the current year, it moves both month and day back to today.
     * Example: on the 15th of month 3, picking month 5 of this year resets the wheels to month 3,
     * day 15.
     */
    OnWheelScrollListener monthScrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            n_month = wheel.getCurrentItem() + 1;
            initDay(n_year,n_month);
            if(n_day>getDay(n_year,n_month)){
                n_day = getDay(n_year,n_month);
                day.setCurrentItem(n_day-1,true);
            }
            LogUtils.e("aa",n_year+"::"+norYear+"::"+n_month+"::"+norMonth);
            if(n_year==norYear&&n_month>norMonth ){
                month.setCurrentItem(norMonth-1,true);
                day.setCurrentItem(norDay-1,true);
                n_month =norMonth;
                n_day = norDay;
            }
            if(mScrollListener!=null){
                mScrollListener.onScrollResult(n_year,n_month,n_day);
            }
        }
    };
    /**
     * Only the day can pass today here, so in today's month a day after today is moved back to
     * today's day.
     */
    OnWheelScrollListener dayScrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            n_day = day.getCurrentItem() + 1;
            LogUtils.e("aa",n_year+"::"+norYear+"::"+n_month+"::"+norMonth);

            if(n_year==norYear&&n_month==norMonth &&n_day>norDay){
                day.setCurrentItem(norDay-1,true);
                n_day =norDay;
            }
            if(mScrollListener!=null){
                mScrollListener.onScrollResult(n_year,n_month,n_day);
            }
        }
    };

    private NumericWheelAdapter yearAdapter;
    private NumericWheelAdapter monthAdapter;
    private NumericWheelAdapter dayAdapter;

    TextView tv2;
    LinearLayout ll;
    TextView tv1;

     public DateWheelView(Context context) {
        this(context,null);
    }

    public DateWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        createView();
    }

    /**
     * Order matters: each wheel must be found before initMonth or initDay gives it an adapter, and
     * adapters must be set before setCurrentItem picks an index.
     */
    private void createView() {

        LayoutInflater.from(getContext()).inflate(R.layout.wheel_date_picker,this,true);
        Calendar c=Calendar.getInstance();
        norYear =c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1 that makes norMonth 1-based.
        norMonth =c.get(Calendar.MONTH)+1;
        norDay =c.get(Calendar.DAY_OF_MONTH);

        year = (WheelView) findViewById(R.id.wheelview1);
        year.setWheelForeground(R.drawable.ic_wheelview);
        year.setDrawShadows(false);
        // The upper bound is this year, so future years cannot be picked.
        yearAdapter = new NumericWheelAdapter(getContext(), 1950, norYear);
        yearAdapter.setTextColor(getContext().getResources().getColor(R.color.white));
        year.setViewAdapter(yearAdapter);
        year.setCyclic(false);
        year.addScrollingListener(yearScrollListener);

        month = (WheelView) findViewById(R.id.wheelview2);
        month.setDrawShadows(false);
        month.setWheelForeground(R.drawable.ic_wheelview);
        // The month and day wheels wrap around, while the year wheel stops at its ends.
        month.setCyclic(true);
        month.addScrollingListener(monthScrollListener);
        initMonth(mYear);

        day = (WheelView) findViewById(R.id.wheelview3);
        day.setDrawShadows(false);
        day.setWheelForeground(R.drawable.ic_wheelview);
        day.addScrollingListener(dayScrollListener);
        day.setCyclic(true);
        initDay(mYear,mMonth);
        year.setVisibleItems(7);
        month.setVisibleItems(7);
        day.setVisibleItems(7);
        year.setCurrentItem(mYear-1950);
        month.setCurrentItem(mMonth-1);
        day.setCurrentItem(mDay-1);
    }


    /**
     * 设置为个人信息页面滚轮属性
     */
    public void setUserData(){
        // Switches to a white background, black text and five visible rows. It needs all three
        // adapters, which createView has already made through initMonth and initDay.
        this.setBackgroundColor(Color.WHITE);
        year.setWheelForeground(R.drawable.wheel_val2);
        month.setWheelForeground(R.drawable.wheel_val2);
        day.setWheelForeground(R.drawable.wheel_val2);
        monthAdapter.setTextColor(getContext().getResources().getColor(R.color.black));
        yearAdapter.setTextColor(getContext().getResources().getColor(R.color.black));
        dayAdapter.setTextColor(getContext().getResources().getColor(R.color.black));
        year.setVisibleItems(5);
        month.setVisibleItems(5);
        day.setVisibleItems(5);
    }

    /**
     * 设置显示的时间
     * @param year
     * @param month
     * @param day
     */
    public void setTime(int year,int month,int day){
        // Moves the wheels and records the date they then show in n_year, n_month and n_day. No
        // listener is called until a scroll finishes.
        initDay(year,month);
        this.year.setCurrentItem(year-1950);
        this.month.setCurrentItem(month-1);
        this.day.setCurrentItem(day-1);
        n_year = this.year.getCurrentItem() + 1950;
        n_month = this.month.getCurrentItem() + 1;
        n_day = this.day.getCurrentItem() + 1;
    }

    /**
     * Returns how many days the day wheel offers. In the current month that is up to today;
     * otherwise it is the month's length, with every year divisible by 4 counted as a leap year.
     * Example: getDay(2023, 2) gives 28 and getDay(2024, 2) gives 29, unless that month is the
     * current one.
     */
    private int getDay(int year, int month) {

        int day = 30;
        if(year==this.norYear&&month==this.norMonth){
            day = this.norDay;
        }else{
            boolean flag = false;
            switch (year % 4) {
                case 0:
                    flag = true;
                    break;
                default:
                    flag = false;
                    break;
            }
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    day = 31;
                    break;
                case 2:
                    day = flag ? 29 : 28;
                    break;
                default:
                    day = 30;
                    break;
            }

        }

        return day;
    }


    /**
     * Creates the month adapter once, showing 01 to 12 with two digits; later calls do nothing.
     */
    private void initMonth(int year){
        if(monthAdapter==null){
            monthAdapter = new NumericWheelAdapter(getContext(), 1, 12, "%02d");
            monthAdapter.setTextColor(getContext().getResources().getColor(R.color.white));
            month.setViewAdapter(monthAdapter);
        }
    }

    /**
     * The first call creates the day adapter. Later calls only change its upper bound and tell the
     * wheel to redraw, and the callers clamp n_day themselves afterwards.
     */
    private void initDay(int year,int month){
        if(dayAdapter==null){
            dayAdapter = new NumericWheelAdapter(getContext(), 1, getDay(year, month), "%02d");
            dayAdapter.setTextColor(getContext().getResources().getColor(R.color.white));
            day.setViewAdapter(dayAdapter);

        }else{
            dayAdapter.setMaxValue(getDay(year, month));
            dayAdapter.notifyDataInvalidatedEvent();
        }

    }


    /**
     * 根据生日相当于今天过几天而是几岁，设满一周岁。
     *
     * @param birthday
     * @return
     */
    public static final String calculateDatePoor(String birthday){

        // Empty input, a birthday after today and unparsable text all return "0".
        String result = "0";
        try{
            if(TextUtils.isEmpty(birthday)){
                return result;
            }

            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd");

            //生日
            java.util.Date birthdayDate = format.parse(birthday);
            //当前时间
            String currTimeStr = format.format(new java.util.Date());
            // Formatting today and parsing it again drops the time of day, so both dates fall at
            // midnight and their difference is close to a whole number of days.
            java.util.Date currDate = format.parse(currTimeStr);

            if(birthdayDate.getTime() > currDate.getTime()) return result;

            // Counts the birthday itself as day 1, then divides by 365 and truncates. Example: a
            // birthday 3653 days ago gives 3654 / 365 = 10.01, so the result is "10".
            long day_pro = (currDate.getTime() - birthdayDate.getTime()) / (1000*60*60*24) + 1;
            // Locale.US keeps '.' as the decimal separator, so new Double(year) can parse the
            // text.
            String year = new java.text.DecimalFormat("0.00", new java.text.DecimalFormatSymbols(java.util.Locale.US)).format((float)day_pro / (float)365);

            if (TextUtils.isEmpty(year)){
                return result;
            } else {
                result = String.valueOf(new Double(year).intValue());
            }

        } catch (ParseException e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 根据月日判断星座
     *
     * @param month
     * @param day
     * @return
     */
    public String getAstro(int month, int day) {
        String[] astro = new String[] { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座",
                "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
        //两个数组中的数是 对应的
        int[] arr = new int[] { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };
        // Each entry in arr is the day in that month on which the next sign starts. From that day
        // on the sign is astro[month], and before it astro[month - 1]. Example: month 1, day 19 is
        // below arr[0] = 20, giving index 0; month 12, day 25 gives index 12, which repeats the
        // first sign. month must be between 1 and 12.
        int index = month;
        // 所查询日期在分割日之前，索引-1，否则不变
        if (day < arr[month - 1]) {
            index = index - 1;
        }
        // 返回索引指向的星座string
        return astro[index];
    }


    /**
     * 滚动选择年月日结果监听接口
     */
    public interface WhellViewScrollListener {
        /**
         * Called after each finished scroll with the 1-based date now chosen.
         */
        public void onScrollResult(int n_year, int n_month, int n_day);
    }

}
