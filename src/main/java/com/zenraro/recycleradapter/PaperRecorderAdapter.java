/*
 * Lists money change records, one row per PaperRecorder, each with a relative time, the amount
 * shown as a deduction and a status label. getDateString picks the time text by elapsed time: just
 * now, minutes ago, a time today, a month and day this year, or a full date.
 */
package com.zenraro.recycleradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenraro.R;
import com.zenraro.holder.PaperRecorderHolder;
import com.zenraro.model.PaperRecorder;
import com.zenraro.tools.DateUtil;
import com.zenraro.tools.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class PaperRecorderAdapter extends BaseRecyclerAdapter<PaperRecorder, PaperRecorderHolder> {

    public PaperRecorderAdapter(List<PaperRecorder> datas) {
        super(datas);
    }

    @Override
    public void onBindViewHolder(PaperRecorderHolder holder, int position) {
        // The whole row is clickable and carries its position.
        setOnclick(holder.itemView, position);
        PaperRecorder paperRecorder = mDatas.get(position);
        holder.timeTv.setText(getDateString(StringUtils.toLong(paperRecorder.add_time)));
        // The amount is shown with a minus sign in front and the unit after it, e.g. change_money
        // "50" gives "-50元".
        holder.nameTv.setText("-" + paperRecorder.change_money + "元");
        // Status "1" is in progress, "2" succeeded and "4" failed; only the failed state shows
        // watchTv.
        if ("1".equals(paperRecorder.status)) {
            holder.statuTv.setText("处理中");
            holder.watchTv.setVisibility(View.GONE);
        } else if ("2".equals(paperRecorder.status)) {
            holder.statuTv.setText("支付成功");
            holder.watchTv.setVisibility(View.GONE);
        } else if ("4".equals(paperRecorder.status)) {
            holder.statuTv.setText("支付失败");
            holder.watchTv.setVisibility(View.VISIBLE);
        }
    }

    public static String getDateString(long date) {
        // values that fit an int are taken as seconds
        if (date <= Integer.MAX_VALUE) {
            date = date * 1000L;
        }

        // Elapsed milliseconds; a time in the future gives a negative value, which falls into the
        // first branch.
        long currentTime = System.currentTimeMillis();
        long lastTime = currentTime - date;

        String result = "";

        if (lastTime < 60 * 1000L) {
            result = "刚刚";
        } else if (lastTime < 60 * 60 * 1000L) {
            // Formatting the elapsed duration as a UTC time yields its minute field, e.g. 330000
            // ms (5.5 minutes) gives "05…", and the leading zero is then dropped.
            SimpleDateFormat formatter = new SimpleDateFormat("mm分钟前");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            result = formatter.format(lastTime);
            if (result.startsWith("0")) result = result.substring(1);
        } else if (StringUtils.isToday(date, currentTime)) {
            SimpleDateFormat formatter = new SimpleDateFormat("今天HH:mm");
            result = formatter.format(date);
        } else if (StringUtils.isThisYear(date, currentTime)) {
            SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
            result = formatter.format(date);
            SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm");
            result = result + '\n' + formatter1.format(date);
        } else {
            result = DateUtil.formatDate(date, "yyyy-MM-dd HH:mm");
        }

        return result;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public PaperRecorderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paper_recorder, parent, false);
        PaperRecorderHolder holder = new PaperRecorderHolder(itemView);
        return holder;
    }

}
