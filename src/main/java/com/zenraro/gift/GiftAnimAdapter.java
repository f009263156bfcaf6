/*
 * Shows gift banners as at most three rows in a LinearLayout, one row per sender and gift, and
 * queues the rest in mChatList. doubleHit is the entry point for type 2 items. A repeat click that
 * falls within DOUBLE_CLICK_INTERVAL of the last one raises a row's combo count. Otherwise the old
 * matching row is replaced by a fresh row, or the item is merged into or added to the queue when
 * three rows are showing. Each row removes itself 5000 after its last update, and
 * notifyDataSetChanged then moves queued items into the free slots.
 */
package com.zenraro.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.model.ChatItem;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.ImageUtils;
import com.zenraro.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class GiftAnimAdapter {
    /**
     * Compared against ChatItem.timestamp values, so it is in the same units as those timestamps.
     */
    public static final int DOUBLE_CLICK_INTERVAL = 3000;
    private Context mContext;
    private Queue<ChatItem> mChatList;
    private LinearLayout mLlLayer;
    private Animation mAnimIn;
    private Animation mAnimHitNum;
    private DisplayImageOptions options  =  new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_gift_chat)
            .showImageOnFail(R.drawable.default_gift_chat)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public GiftAnimAdapter( Context context, LinearLayout llLayer ) {
        mContext = context;
        mLlLayer = llLayer;
        if (mChatList == null) {
            mChatList = new LinkedBlockingDeque<ChatItem>();
        }
        mAnimIn = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
        mAnimHitNum = AnimationUtils.loadAnimation(mContext, R.anim.gift_layer_anim);
    }

    private View createView() {
        Holder holder = new Holder();
        // A new row is inflated each time; rows are never recycled, and removed ones are simply
        // dropped.
        View view = LayoutInflater.from(mContext).inflate(R.layout.gift_anim_item_view, null, false);
        // Alpha 80 of 255 makes the info background mostly transparent.
        view.findViewById(R.id.rl_gift_info).getBackground().setAlpha(80);
        holder.rootView = view;
        holder.tvName = (TextView)view.findViewById(R.id.tv_name);
        holder.tvContent = (TextView)view.findViewById(R.id.tv_content);
        holder.imgGift = (ImageView)view.findViewById(R.id.img_gift);
        holder.imgUserHead = (CircleImageView)view.findViewById(R.id.iv_user_head);
        holder.imgUserHead.setBorderWidth(AndroidUtils.dip2px(mContext, 3));
        holder.imgUserHead.setBorderColor(mContext.getResources().getColor(R.color.white));
        holder.imgUserHead.setHaveBorder(true);
        holder.llHitNum = (LinearLayout)view.findViewById(R.id.ll_double_hit_num);
        holder.ivGift1 = (ImageView)view.findViewById(R.id.iv_double_hit_1);
        holder.ivGift2 = (ImageView)view.findViewById(R.id.iv_double_hit_2);
        holder.ivGift3 = (ImageView)view.findViewById(R.id.iv_double_hit_3);
        // doubleHit and getOutAnim find rows through this tag, so every child of the layer must
        // come from createView.
        view.setTag(holder);
        return view;
    }

    static final class Holder {
        TextView tvName;
        TextView tvContent;
        ImageView imgGift;
        CircleImageView imgUserHead;
        LinearLayout llHitNum;
        ImageView ivGift1;
        ImageView ivGift2;
        ImageView ivGift3;
        Runnable action;
        ChatItem item;
        View rootView;
    }

    public Runnable getAction( final Holder holder ) {
        return new Runnable() {
            public void run() {
                Animation anim = getOutAnim(holder);
                if (anim != null) {
                    holder.rootView.startAnimation(anim);
                }
            }
        };
    }

    // Removes the view right away and refills from the queue; no exit animation is used
    private Animation getOutAnim( Holder holder ) {

        // The row's tag is its Holder, so this checks the row is still in the layer; a delayed
        // action for a row that is already gone does nothing.
        if(mLlLayer.findViewWithTag(holder) != null) {
            mLlLayer.removeView(holder.rootView);
            notifyDataSetChanged();
        }
        return null;
    }
    private void setValue( final Holder holder, ChatItem item ) {
        holder.tvName.setText(item.userNick);
        holder.tvContent.setText("送出" + item.giftName);
        // The count is drawn as digit images named gif_num_<digit>; for 123 the digits are 123/100
        // = 1, 123%100/10 = 2 and 123%100%10 = 3, and for 45 they are 4 and 5.
        if (item.giftHitCombo < 10) {
            holder.ivGift2.setVisibility(View.GONE);
            holder.ivGift3.setVisibility(View.GONE);
            int sourId = mContext.getResources().getIdentifier("gif_num_" + item.giftHitCombo, "drawable", mContext.getPackageName());
            holder.ivGift1.setImageResource(sourId);
        } else if (item.giftHitCombo < 100) {
            holder.ivGift2.setVisibility(View.VISIBLE);
            holder.ivGift3.setVisibility(View.GONE);
            int sourId = mContext.getResources().getIdentifier("gif_num_" + item.giftHitCombo / 10, "drawable", mContext.getPackageName());
            holder.ivGift1.setImageResource(sourId);
            sourId = mContext.getResources().getIdentifier("gif_num_" + item.giftHitCombo % 10, "drawable", mContext.getPackageName());
            holder.ivGift2.setImageResource(sourId);
        } else {
            holder.ivGift2.setVisibility(View.VISIBLE);
            holder.ivGift3.setVisibility(View.VISIBLE);
            int sourId = mContext.getResources().getIdentifier("gif_num_" + item.giftHitCombo / 100, "drawable", mContext.getPackageName());
            holder.ivGift1.setImageResource(sourId);
            sourId = mContext.getResources().getIdentifier("gif_num_" + item.giftHitCombo % 100 / 10, "drawable", mContext.getPackageName());
            holder.ivGift2.setImageResource(sourId);
            sourId = mContext.getResources().getIdentifier("gif_num_" + item.giftHitCombo % 100 % 10, "drawable", mContext.getPackageName());
            holder.ivGift3.setImageResource(sourId);
        }
        ImageUtils.getImageLoader().displayImage(item.giftImageUrl, holder.imgGift, this.options);
        ImageUtils.getImageLoader().displayImage(item.userHeadImageUrl, holder.imgUserHead);
        holder.llHitNum.startAnimation(mAnimHitNum);
        holder.item = item;
        if (holder.action == null) {
            holder.action = getAction(holder);
        } else {
            // Cancelling the pending removal restarts the 5000 timer, so a row stays up while
            // combos keep arriving.
            holder.rootView.removeCallbacks(holder.action);
        }
        holder.rootView.postDelayed(holder.action, 5000);
    }

    public void doubleHit( ChatItem item) {
        if (item.type == 2) {
            boolean findSame = false;
            Holder holder = null;
            int count = mLlLayer.getChildCount();
            for (int i = 0; i < count; ++i) {
                holder = (Holder) mLlLayer.getChildAt(i).getTag();
                if (isSameItem(holder.item, item)) {
                    findSame = true;
                    break;
                }
            }
            // With a last update at 10000 and a new click at 12500, 10000 + 3000 > 12500 counts as
            // a combo. The row's own count is raised by one instead of taking the incoming count.
            if (findSame && item.giftHitCombo > 1 && holder.item.timestamp + DOUBLE_CLICK_INTERVAL > item.timestamp) {
                ++holder.item.giftHitCombo;
                holder.item.timestamp = item.timestamp;
                setValue(holder, holder.item);
            } else {
                if ( findSame ) {
                    // getOutAnim removes the old row at once and calls notifyDataSetChanged, which
                    // may pull a queued item into the freed slot before the size check below.
                    Animation anim = getOutAnim(holder);
                    if (anim != null) {
                        holder.rootView.startAnimation(anim);
                    }
                }
                if (mLlLayer.getChildCount() < 3) {
                    View view = createView();
                    mLlLayer.addView(view);
                    // The row keeps a copy, so later increments on holder.item leave the caller's
                    // object unchanged.
                    ChatItem copy = new ChatItem();
                    item.copy(copy);
                    setValue((Holder) view.getTag(), copy);
                    view.startAnimation(mAnimIn);
                } else {
                    findSame = false;
                    for (ChatItem tmp : mChatList) {
                        // Queued items merge by the same rule as visible rows, so a burst behind
                        // three full rows turns into one entry with a larger count.
                        if (isSameItem(tmp, item) && item.giftHitCombo > 1 && tmp.timestamp + DOUBLE_CLICK_INTERVAL > item.timestamp) {
                            ++tmp.giftHitCombo;
                            tmp.timestamp = item.timestamp;
                            findSame = true;
                            break;
                        }
                    }
                    if (!findSame) {
                        ChatItem copy = new ChatItem();
                        item.copy(copy);
                        mChatList.add(copy);
                    }
                }
            }
        } 
    }

    private void notifyDataSetChanged() {
        int count = mLlLayer.getChildCount();
        // With one row showing, up to two items are polled; it stops early when the queue is
        // empty.
        for ( int i = 0; i < 3 - count; ++i ) {
            ChatItem item = mChatList.poll();
            if ( item == null ) {
                break;
            } else {
                View view = createView();
                mLlLayer.addView(view);
                setValue((Holder) view.getTag(), item);
                view.startAnimation(mAnimIn);
            }
        }
    }

    /**
     * Only the queue is cleared; rows on screen stay until their own timers remove them.
     */
    public void clearHistory() {
        mChatList.clear();
        notifyDataSetChanged();
    }
    
    private boolean isSameItem(ChatItem c1, ChatItem c2) {
    	// Only c1 is checked for type 2, and its userNick must be non-null for the equals call.
    	if (c1 != null && c2 != null && c1.type == 2 && c1.userNick.equals(c2.userNick) && c1.giftID == c2.giftID) {
    		return true;
    	}
    	return false;
    }
}
