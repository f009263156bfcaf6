/*
 * Custom LinearLayout that inflates a story card layout into itself and fills it from a
 * GoddessStoryDetail. Each constructor runs initView, which inflates the layout and caches the
 * child views. setData then writes the title, content, counts, a formatted time and the author
 * into them. setBackgroundColor colours the inner layout instead of this view.
 */
package com.zenraro.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.model.GoddessStoryDetail;
import com.zenraro.tools.StringUtils;

public class GoddessStoryView extends LinearLayout {
	/**
	 * 标题
	 */
	private TextView mTvStoryTitle;
	/**
	 * 时间
	 */
	private TextView mTvStoryTime;
	/**
	 * 内容
	 */
	private TextView mTvStoryContent;
	/**
	 * 主播姓名
	 */
	private LinearLayout mLlAnchorName;
	/**
	 *  编辑名
	 */
	private TextView mTvEditorName;
	/**
	 * 点击量
	 */
	private TextView mTvSawNum;
	/**
	 * 回复数
	 */
	private TextView mTvCommentNum;
	/**
	 * 父布局
	 */
	private LinearLayout mLlLayout;
	/**
	 * Last value passed to setData, including null.
	 */
	private GoddessStoryDetail mGoddessStoryDetail = null;

	/**
	 * 一个参数的构造方法
	 * 
	 * @param context
	 */
	public GoddessStoryView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 两个参数的构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public GoddessStoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	public GoddessStoryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 初始化View
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		// Inflating with this view as root attaches the layout's views as its children, so the
		// findViewById calls below search this view's own subtree.
		LayoutInflater.from(context).inflate(R.layout.item_goddess_story, this);
		mLlLayout = (LinearLayout) findViewById(R.id.ll_layout);	
		mTvStoryTitle = (TextView) findViewById(R.id.tv_story_title);
		mTvStoryTime = (TextView) findViewById(R.id.tv_story_time);
		mTvStoryContent = (TextView) findViewById(R.id.tv_story_desc);
		mTvSawNum = (TextView) findViewById(R.id.tv_saw_num);
		mTvCommentNum = (TextView) findViewById(R.id.tv_comment_num);
		mLlAnchorName = (LinearLayout) findViewById(R.id.ll_anchor_edit);
		mTvEditorName = (TextView) findViewById(R.id.tv_editor_name);

	}

	/**
	 * A null story is stored but leaves every child view as it was. Views are only ever switched
	 * to VISIBLE here, never hidden, so an empty time or author keeps whatever visibility and text
	 * the layout or an earlier call gave it.
	 */
	public void setData(GoddessStoryDetail story) {
		mGoddessStoryDetail = story;
		if (story != null) {
			// 设置标题
			mTvStoryTitle.setText(story.getTitle());
			// 设置内容
			mTvStoryContent.setText(story.getContent());
			mTvSawNum.setText(story.getClick_num());
			mTvCommentNum.setText(story.getComment_count());
			String add_time = story.getAdd_time();
			if (!TextUtils.isEmpty(add_time)) {
				mTvStoryTime.setVisibility(View.VISIBLE);
				// add_time holds a number as text; it is parsed with Long.valueOf and formatted by
				// StringUtils.getDateString, and a non-numeric value throws NumberFormatException.
				add_time = StringUtils.getDateString(Long.valueOf(add_time));
				mTvStoryTime.setText(add_time);
			}
			String editorName = story.getAuthor();
			if(!TextUtils.isEmpty(editorName)){
				mLlAnchorName.setVisibility(View.VISIBLE);
				mTvEditorName.setText(editorName);
			}
		}
	}
	
	@Override
	public void setBackgroundColor(int color) {
		// Overridden so the colour lands on the inner ll_layout rather than on this view;
		// mLlLayout is set in initView, which every constructor runs.
		mLlLayout.setBackgroundColor(color);
	}
}
