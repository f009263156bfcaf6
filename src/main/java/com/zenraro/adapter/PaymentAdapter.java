/*
 * Drives a single-choice list that shows either payment methods or price options, depending on
 * which add method was called last. The current choice is kept as the selected row layout, and
 * that layout's tag holds the chosen data object, which getCurrentSelectViewData returns. Until
 * the first click, getView selects a default row by performing a click on it: row 0 for payment
 * methods, or the configured position for prices. Clicking a payment method also passes it to the
 * callback through refreshPrice.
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
import com.zenraro.model.PayPriceOption;
import com.zenraro.model.RechargeType;
import com.zenraro.tools.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentAdapter extends BaseAdapter {

    private ArrayList<RechargeType> mRechargeData;
    private List<PayPriceOption> mPriceData;
    /**
     * True after addRechargeData and false after addPriceData; it picks the list used for count,
     * items and row binding.
     */
    private boolean isRechargeType;
    private Context mContext;
    private RechargeType mRechargeType;
    private PayPriceOption mPayPriceOption;
    private PaymentCallBack mCallBack;
    /**
     * Layout of the selected row; each click moves the selection here and stores the chosen object
     * as its tag.
     */
    private View mCurrentSelectView;
    /**
     * Stays true until any row is clicked, which includes the simulated default click made in
     * getView.
     */
    private boolean isDefaultSelect = true;
    private int mPriceDefaultViewPosition = 0;


    public PaymentAdapter(Context context) {
        mContext = context;
        mPriceData = new ArrayList<PayPriceOption>();
        mRechargeData = new ArrayList<RechargeType>();
    }

    /**
     * Neither add method calls notifyDataSetChanged, so the caller must refresh after switching
     * mode or data.
     */
    public void addPriceData(List<PayPriceOption> list) {
        mPriceData = list;
        isRechargeType = false;
    }

    public void addRechargeData(ArrayList<RechargeType> list) {
        mRechargeData = list;
        isRechargeType = true;
    }

    public void setCallback(PaymentCallBack callback){
        this.mCallBack = callback;
    }

    public void setPriceDefaultSelectedView(int position){
        this.mPriceDefaultViewPosition = position;
    }

    public Object getCurrentSelectViewData() {
        return mCurrentSelectView == null ? null : mCurrentSelectView.getTag();
    }

    @Override
    public int getCount() {
        return isRechargeType ? mRechargeData.size() : mPriceData.size();
    }

    @Override
    public Object getItem(int position) {
        return isRechargeType ? mRechargeData.get(position) : mPriceData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_price_option, parent, false);
            holder = new Holder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.img = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (isRechargeType) {
            // This field is overwritten for every row bound, so the click listener is given its
            // own reference to this row's item.
            mRechargeType = (RechargeType) getItem(position);
            holder.text.setText(mRechargeType.getPayment_name());
            ImageUtils.getImageLoader().displayImage(mRechargeType.getImage(), holder.img);
            holder.layout.setOnClickListener(new onPaymentClickListener(mRechargeType));
            // The simulated click selects row 0, clears isDefaultSelect and fires refreshPrice, so
            // the default is applied only once.
            if(position == 0&& isDefaultSelect){
                holder.layout.performClick();
            }
        } else {
            mPayPriceOption = (PayPriceOption) getItem(position);
            holder.text.setText(mContext.getResources().getString(R.string.pay_price_option,mPayPriceOption.getPrice()) + "(" + mPayPriceOption.getProduct_desc() + ")");
            holder.img.setVisibility(View.GONE);
            holder.layout.setOnClickListener(new onPriceClickListener(mPayPriceOption));
            // Compared by reference: a recycled row is marked selected only when it shows the very
            // option object that was chosen.
            boolean selected = getCurrentSelectViewData() == mPayPriceOption;
            holder.layout.setSelected(selected);
            if (selected) {
                // Re-points the selection at the view now showing the chosen option, so the next
                // click deselects the correct view.
                mCurrentSelectView = holder.layout;
                holder.layout.setTag(mPayPriceOption);
            }
            // The default price row is selected only while no click has happened;
            // setPriceDefaultSelectedView sets this position.
            if(position == mPriceDefaultViewPosition&& isDefaultSelect){
                holder.layout.performClick();
            }
        }

        return convertView;
    }

    private class onPriceClickListener implements View.OnClickListener {
        private PayPriceOption mPayPriceOption;

        public onPriceClickListener(PayPriceOption option) {
            this.mPayPriceOption = option;
        }

        @Override
        public void onClick(View v) {
            // Clears the highlight of the previous choice before moving the selection to this
            // view.
            if (mCurrentSelectView != null) {
                mCurrentSelectView.setSelected(false);
            }
            mCurrentSelectView = v;
            mCurrentSelectView.setTag(mPayPriceOption);
            mCurrentSelectView.setSelected(true);
            if(isDefaultSelect){
                isDefaultSelect = false;
            }
        }
    }

    private class onPaymentClickListener implements View.OnClickListener {
        private RechargeType mType;

        public onPaymentClickListener(RechargeType type) {
            this.mType = type;
        }

        @Override
        public void onClick(View v) {
            if (mCurrentSelectView != null) {
                mCurrentSelectView.setSelected(false);
            }
            mCurrentSelectView = v;
            mCurrentSelectView.setTag(mType);
            mCurrentSelectView.setSelected(true);
            if(isDefaultSelect){
                isDefaultSelect = false;
            }
            // refreshPrice is called only when a callback is set, and only for payment-method
            // clicks, not price clicks.
            if (mCallBack != null)
                mCallBack.refreshPrice(mType);
        }
    }

    public interface PaymentCallBack {
        public void refreshPrice(RechargeType type);
    }

    private static final class Holder {
        LinearLayout layout;
        TextView text;
        ImageView img;
    }
}
