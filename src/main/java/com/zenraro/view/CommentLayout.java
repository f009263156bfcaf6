/*
 * Input bar for writing a comment or reply, inflated from comment_layout, that forwards a commit
 * to an outer listener. The commit button stays enabled only while the field has text, and once 10
 * or fewer of the 280 allowed units remain the bar shows how many are left. A tap on the button
 * and the IME send action both go through onClick, which checks emptiness and length before
 * calling the listener with this layout. showCommentLayout clears earlier text and the cached
 * Comment, records the mode and sets the button label. resetToPreviousState moves from reply mode
 * back to comment mode.
 */
package com.zenraro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenraro.R;
import com.zenraro.model.Comment;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.StringUtils;
import com.zenraro.tools.ToastUtil;

public class CommentLayout extends FrameLayout implements
		TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {
	
	/**
	 * Modes passed to showCommentLayout; they choose the commit button's label and how
	 * resetToPreviousState behaves.
	 */
	public static final int TYPE_COMMENT = 1;
	public static final int TYPE_REPLY = 2;

	private EditText mCommentEdit;
	private TextView mCommentBtn;
	private TextView mTipsTxt;
	private int mType;

	/**
	 * Remaining units, computed as maxLength minus calcTextSize of the text; it goes negative once
	 * the text is over the limit.
	 */
	private int currentEnableSize;

	private int maxLength = 280;

	private OnClickListener mOnClickListener;

	private Dialog mCommentDialog;
	
	private Comment cacheComment;
	

	public CommentLayout(Context context) {
		super(context);
		init();
	}

	public CommentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CommentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.comment_layout, this, true);
		mCommentEdit = (EditText) findViewById(R.id.comment_edit);
		mTipsTxt = (TextView) findViewById(R.id.comment_tips);
		mCommentBtn = ((TextView) findViewById(R.id.comment_commit));
		mCommentBtn.setEnabled(false);
		mCommentBtn.setOnClickListener(this);
		mCommentEdit.addTextChangedListener(this);
		mCommentEdit.setOnEditorActionListener(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			onClick(mCommentBtn);
		}
		// Returns true for every action, so the IME's default handling is consumed even for
		// actions other than send.
		return true;
	}

	public CharSequence getText() {
		return mCommentEdit.getText();
	}
	
	public void setHint(String hint){
		mCommentEdit.setHint(hint);
	}
	
	public void select(){
		mCommentEdit.requestFocus();
		AndroidUtils.showKeyboard(getContext(), mCommentEdit);
	}

	/**
	 * Overrides View's setter without calling super. The listener is only stored for commit events
	 * and is not registered on the layout itself, so taps on the layout do not reach it.
	 */
	public void setOnClickListener(OnClickListener listener) {
		mOnClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// A disabled button means empty text, as set in onTextChanged, unless setCommentBtnEnabled
		// turned it off; either way the empty-comment toast is shown. The length limit is then
		// checked on the trimmed text.
		if (!mCommentBtn.isEnabled()) {
			ToastUtil.showToast(getContext(), R.string.comment_can_not_be_empty, Toast.LENGTH_SHORT);
			return;
		} else if(StringUtils.calcTextSize(mCommentEdit.getText().toString().trim())>maxLength){
			ToastUtil.showToast(getContext(), R.string.comment_more_then_280_char, Toast.LENGTH_SHORT);
			return;
		}
		if (mOnClickListener != null) {
			mOnClickListener.onClick(this);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 0) {
			mCommentBtn.setEnabled(false);
		} else {
			mCommentBtn.setEnabled(true);
		}
		// calculate content length
		int size = StringUtils.calcTextSize(s);
		currentEnableSize = maxLength - size;
		// For example, size 275 shows "5", size 290 shows "-10", and size 100 leaves 180 remaining
		// and shows nothing.
		if (currentEnableSize <= 10) {
			mTipsTxt.setText(String.valueOf(currentEnableSize));
		} else {
			mTipsTxt.setText("");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	public void showCommentLayout(int type){
		clear();
		mType = type;
		Resources resources = getResources();
		// Any type other than TYPE_COMMENT gets the reply label.
		String s = type == TYPE_COMMENT ? resources.getString(R.string.comment_commit) :
			resources.getString(R.string.reply_commit);
		mCommentBtn.setText(s);
		setVisibility(View.VISIBLE);
	}
	
	public void hideCommentLayout(){
		this.setVisibility(View.GONE);
	}
	
	public void cacheComment(Comment comment){
		this.cacheComment = comment;
	}
	
	public Comment getCacheComment(){
		return this.cacheComment;
	}
	public void clear(){
		cacheComment = null;
		// Setting empty text fires onTextChanged, which disables the button and blanks the counter
		// (0 size leaves 280 remaining).
		mCommentEdit.setText("");
		mCommentEdit.setHint("");
	}
	
	public void resetToPreviousState(){
		// Only reply mode changes; comment mode is left as it is.
		if(mType == TYPE_REPLY){
			clear();
			mCommentBtn.setText(R.string.comment_commit);
			mType = TYPE_COMMENT;
		}else if(mType == TYPE_COMMENT){
			
		}
	}
	
	public void setCommentBtnEnabled(boolean enabled){
		mCommentBtn.setEnabled(enabled);
	}
	public EditText getCommentEdit(){
		return mCommentEdit;
	}
}
