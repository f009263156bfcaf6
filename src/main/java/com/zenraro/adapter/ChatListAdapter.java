/*
 * Holds the live-room chat feed shown in a ListView and renders each ChatItem as one styled line
 * chosen by its type: official notices, room entries, lights, follows, gifts and ordinary
 * messages. addChatHistory appends items, trims old history, and grows the ListView height for the
 * first items before fixing it. doubleHit counts repeated gifts by writing a combo value into an
 * incoming item, and addChatHistory then reads that value to decide whether to show the item.
 * Nicknames and user text are HTML-escaped before being placed inside the font markup passed to
 * Html.fromHtml.
 */
package com.zenraro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.model.ChatItem;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.ImageUtils;
import com.zenraro.tools.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class ChatListAdapter extends BaseAdapter {

	/**
	 * Size threshold beyond which addChatHistory removes the oldest entries from the front.
	 */
	private static final int GAME_MAX_RECORDER = 200;

	/**
	 * Created in the constructor; getView, getCount and getItem all read it directly.
	 */
	public ArrayList<ChatItem> mChatList;
	private int mGiftSize;
	private Context mContext;
	private DisplayImageOptions options;
	private boolean isCamera;
	private int mImgWidth;
	private GiftCallBack giftCallBack;
	private ListView mLvChat;
	/**
	 * Stays true until the list first reaches three items; after that addChatHistory stops
	 * changing the ListView height.
	 */
	private boolean isAutoHeight = true;

	public void setGiftCallBack(GiftCallBack giftCallBack) {
		this.giftCallBack = giftCallBack;
	}

	public ChatListAdapter(Context context, boolean iscamera, ListView mLvChat) {
		super();
		this.mContext = context;
		this.isCamera = iscamera;
		this.mLvChat = mLvChat;
		mGiftSize = AndroidUtils.dip2px(mContext, 20);

		if (mChatList == null) {
			mChatList = new ArrayList<ChatItem>();
		}
		mImgWidth = AndroidUtils.dip2px(mContext, 38);
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_gift_chat)
				.showImageOnFail(R.drawable.default_gift_chat).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void addChatHistory(ChatItem chatItem) {

		// Trimming runs before the new item is appended and removes from index 0, so the oldest
		// messages go first; with 201 stored items, one entry is removed.
		if (mChatList.size() > GAME_MAX_RECORDER) {
			for (int i = GAME_MAX_RECORDER; i < mChatList.size(); i++) {
				mChatList.remove(0);
			}
		}

		// Items whose giftHitCombo exceeds 10 are dropped without being stored or redrawn, so a
		// gift repeated many times in a row stops adding lines.
		if (chatItem.giftHitCombo <= 10) {
			mChatList.add(chatItem);
			if (isAutoHeight) {
				// The ListView is sized to fit: one item gives 20 + 45 = 65dp and two give 110dp.
				// From the third item it is set to 150dp once and isAutoHeight is switched off.
				if (mChatList.size() < 3) {
					ViewGroup.LayoutParams lp = mLvChat.getLayoutParams();
					lp.height = AndroidUtils.dip2px(mContext, 20 + mChatList.size() * 45);
					mLvChat.setLayoutParams(lp);
				} else {
					ViewGroup.LayoutParams lp = mLvChat.getLayoutParams();
					lp.height = AndroidUtils.dip2px(mContext, 150);
					mLvChat.setLayoutParams(lp);
					isAutoHeight = false;
				}
			}
			notifyDataSetChanged();
		}
	}

	public void clearHistory() {
		mChatList.clear();
		notifyDataSetChanged();
	}

	/**
	 * For gift items (type 2), searches from the newest entry backwards for the latest stored gift
	 * with the same nick, giftID and quantity. If that match is less than 3000 timestamp units
	 * older, the incoming item's combo becomes the match's combo plus one; for example, a match
	 * with combo 4 gives 5. The search ends at the first match either way, and no match leaves the
	 * combo untouched. Call this before addChatHistory, which reads the combo.
	 */
	public void doubleHit(ChatItem chatItem) {
		if (chatItem.type == 2) {
			int recordSize = mChatList.size() - 1;
			for (int i = recordSize; i >= 0; i--) {
				ChatItem cell = mChatList.get(i);
				// cell.userNick is dereferenced here, so stored gift items need a non-null nick.
				if (cell.type == 2 && cell.userNick.equals(chatItem.userNick)
						&& cell.giftID == chatItem.giftID && cell.quantity == chatItem.quantity) {
					if (chatItem.timestamp - cell.timestamp < 3000) {
						chatItem.giftHitCombo = (cell.giftHitCombo + 1);
					} else {
						return;
					}
					return;
				}
			}
		}
	}

	public interface GiftCallBack {
		void callBack(String imgUrl);
	}

	@Override
	public int getCount() {
		return mChatList.size();
	}

	@Override
	public Object getItem(int position) {
		return mChatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_view, parent, false);
			holder = new Holder();
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
			holder.tv_grade_gf = (TextView) convertView.findViewById(R.id.tv_grade_gf);
			holder.imgGift = (ImageView) convertView.findViewById(R.id.img_gift);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ChatItem chatItem = mChatList.get(position);
		int type = chatItem.type;
		String userNick = chatItem.userNick;

		// The rank text is parsed to pick the badge background, and unparsable text keeps the
		// default 1, which gives the lowest badge. The thresholds are 70, 40 and 20; for example,
		// "45" picks user_center_grade_40.
		if (chatItem.rank != null) {
			holder.tv_grade_gf.setVisibility(View.GONE);
			holder.tv_grade.setVisibility(View.VISIBLE);
			holder.tv_grade.setText(chatItem.rank);

			int rank = 1;
			try {
				rank = Integer.valueOf(chatItem.rank);
			} catch (Exception e) {

			}
			if (rank >= 70) {
				holder.tv_grade.setBackgroundResource(R.drawable.user_center_grade_70);
			} else if (rank >= 40) {
				holder.tv_grade.setBackgroundResource(R.drawable.user_center_grade_40);
			} else if (rank >= 20) {
				holder.tv_grade.setBackgroundResource(R.drawable.user_center_grade_20);
			} else {
				holder.tv_grade.setBackgroundResource(R.drawable.user_center_grade_3);
			}
		}

		// Type -1 content goes to Html.fromHtml without escaping, so its markup is rendered, and
		// the grade badge is replaced by the fixed "官方" label.
		if (type == -1) {
			holder.tvContent.setTextColor(Color.parseColor("#2aff5d"));
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent.setText(Html.fromHtml(chatItem.content));
			holder.imgGift.setVisibility(View.GONE);

			holder.tv_grade.setVisibility(View.GONE);
			holder.tv_grade_gf.setVisibility(View.VISIBLE);
			holder.tv_grade_gf.setText("官方");

		} else if (type == 4) {
			holder.tvContent.setVisibility(View.VISIBLE);
			// Admins and owners get a role prefix written with &lt; and &gt; entities, so the
			// angle brackets display as text rather than being parsed as tags.
			if (Affiliation.admin == chatItem.affiliation) {
				userNick = "&lt;房管&gt;" + escape(chatItem.userNick);
			} else if (Affiliation.owner == chatItem.affiliation) {
				userNick = "&lt;主播&gt;" + escape(chatItem.userNick);
			} else {
				userNick = "" + escape(chatItem.userNick);
			}
			String pre = "<font color='#ffffff'>" + userNick + "</font>";
			String tail = "<font color='#fac202'> 进入房间</font>";

			holder.tvContent.setText(Html.fromHtml(pre + tail));
			holder.imgGift.setVisibility(View.GONE);
		} else if (type == 6) {// 点亮
			holder.tvContent.setVisibility(View.VISIBLE);
			String tail = "<font color='#fac202'>" + (chatItem.mine == 1 ? "我" : "") + "点亮了" + "</font>";
			holder.tvContent.setText(Html.fromHtml("<font color='#ffffff'>" + escape(chatItem.userNick) + ":" + "</font>"
					+ tail));
			holder.imgGift.setVisibility(View.VISIBLE);
			// For this type, imgUrl holds a drawable resource id as a number string; it is
			// converted with StringUtils.toInt and set directly on imgGift.
			holder.imgGift.setImageResource(StringUtils.toInt(chatItem.imgUrl));
		} else if (type == 5) {
			holder.tvContent.setVisibility(View.VISIBLE);
			String pre = "<font color='#ffffff'>" + escape(chatItem.userNick) + "</font>";
			String tail = "<font color='#fac202'>" + (chatItem.mine == 1 ? "我" : "") + "关注了主播" + "</font>";
			holder.tvContent.setText(Html.fromHtml(pre + tail));
			holder.imgGift.setVisibility(View.GONE);
		} else if (type == 2) {
			// The gift line builds its tail from the gift name, and the tail is escaped when it is
			// placed inside the final markup.
			holder.tvContent.setTextColor(Color.parseColor("#fac202"));
			String tail = "" + (chatItem.mine == 1 ? "我" : "") + "送出了" + chatItem.giftName;
			holder.tvContent.setText(tail);
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent.setText(Html.fromHtml("<font color='#ffffff'>" + escape(chatItem.userNick) + ":" + "</font>"
					+ "<font color='#fac202'>" + escape(tail) + "</font>"));
			holder.imgGift.setVisibility(View.GONE);
		} else {
			holder.tvContent.setTextColor(Color.parseColor("#ffffff"));
			holder.tvContent.setText(chatItem.content);
			holder.tvContent.setVisibility(View.VISIBLE);
			String pre;
			// Ordinary messages reuse the same role prefixes as room entries on the coloured nick,
			// and the escaped content follows in white.
			if (Affiliation.admin == chatItem.affiliation) {
				pre = "<font color='#fac202'>" + "&lt;房管&gt;" + escape(chatItem.userNick) + ":" + "</font>";
			} else if (Affiliation.owner == chatItem.affiliation) {
				pre = "<font color='#fac202'>" + "&lt;主播&gt;" + escape(chatItem.userNick) + ":" + "</font>";
			} else {
				pre = "<font color='#fac202'>" + escape(chatItem.userNick) + ":" + "</font>";
			}
			String tail = "<font color='#ffffff'>" + escape(chatItem.content) + "</font>";
			holder.tvContent.setText(Html.fromHtml(pre + tail));
			holder.imgGift.setVisibility(View.GONE);
		}

		return convertView;

	}

	/**
	 * String.valueOf turns null into the text "null", and htmlEncode turns characters such as <
	 * and & into entities, so user text cannot alter the surrounding markup.
	 */
	private static String escape(Object text) {
		return TextUtils.htmlEncode(String.valueOf(text));
	}

	/**
	 * Image getter that reads the source string as a drawable resource id and sizes the drawable
	 * to its intrinsic width and height.
	 */
	private final Html.ImageGetter localImageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int id = StringUtils.toInt(source);
			Drawable d = mContext.getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	/** 内存网络图片加载 */
	private final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// Loads the image synchronously on the calling thread, using the options built in the
			// constructor (RGB_565, memory and disk cache), and draws it at 38dp by 23dp.
			BitmapDrawable bitmapDrawable = new BitmapDrawable(ImageUtils.getImageLoader().loadImageSync(source,
					options));
			bitmapDrawable.setBounds(0, 0, mImgWidth, AndroidUtils.dip2px(mContext, 23));
			return bitmapDrawable;
		}
	};

	static final class Holder {
		TextView tvContent;
		LinearLayout ll;
		TextView tv_grade;
		ImageView imgGift;
		TextView tv_grade_gf;
	}

}
