/*
 * Shows an optional coloured nickname followed by comment text, and makes every @mention in the
 * result an AtClickSpan. Each span's callback marks the view as clicked and asks Controller for
 * the user. A single builder is reused across calls: setInfoText writes the nick and then appends
 * the comment, while setCommentText(str) clears the builder first. Mentions are searched across
 * the whole builder, nick included.
 */
package com.zenraro.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenraro.Controller;
import com.zenraro.http.Request;

import java.util.ArrayList;

public class CommentTextView extends TextView implements AtClickSpan.Callback{

	private SpannableStringBuilder builder;
	private Request mRequest;
	private boolean isClick;
	public CommentTextView(Context context) {
		super(context);
		init();
	}

	public CommentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CommentTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		setMovementMethod(LinkMovementMethod.getInstance());
		builder = new SpannableStringBuilder();
	}

	public void setRequest(Request request){
		this.mRequest = request;
	}
	public void setInfoText(CharSequence nick, CharSequence comment){
		if(TextUtils.isEmpty(nick)){
			// A null or empty nick becomes "", so the colour span covers zero characters.
			nick = "";
		}
		builder.clear();
		builder.append(nick);
		builder.setSpan(new ForegroundColorSpan(Color.rgb(48,192,167)), 0, nick.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		setCommentText(comment, false);
	}
	
	public void setCommentText(CharSequence str, boolean clear){
		
		if(clear){
			builder.clear();
		}
		
		if(TextUtils.isEmpty(str)){
			super.setText(builder);
		}else{
			// starts holds each '@' that is followed by a word or CJK character. A mention is open
			// while ends has one entry fewer than starts, and it closes at the next '@', at the
			// first character outside that set, or at the end of the text. For example, in "hi
			// @bob, ok" the '@' at 3 opens a mention and ',' at 7 closes it, giving the span [3,7)
			// "@bob". In "@a@b" the second '@' closes [0,2) and opens [2,4).
			ArrayList<Integer> starts = new ArrayList<>();
			ArrayList<Integer> ends = new ArrayList<>();
			
			builder.append(str);
			int length = builder.length();
			for(int i=0;i<length;i++){
				String s = String.valueOf(builder.charAt(i));
				if(s.equals("@")){
					if(ends.size() == starts.size()-1){
						ends.add(i);
					}
					if(i<length-1){
						String n = String.valueOf(builder.charAt(i+1));
						if(n.matches("^[\\w\u4e00-\u9fa5]+$")){
							starts.add(i);
						}
					}
				}else{
					if(!s.matches("^[\\w\u4e00-\u9fa5]+$")){
						if(ends.size() == starts.size()-1){
							ends.add(i);
						}
					}
				}
			}
			// A mention that runs to the end of the text closes at the full length.
			if(ends.size() == starts.size()-1){
				ends.add(length);
			}
			for(int i=0;i<starts.size();i++){
				int s = starts.get(i);
				int e = ends.get(i);
				AtClickSpan span = new AtClickSpan(builder.subSequence(s, e), this);
				builder.setSpan(span, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			super.setText(builder);
		}
	}
	public void setCommentText(CharSequence str){
		setCommentText(str, true);
	}
	public boolean isClickNick(){return isClick;}
	@Override
	public void onCallback(String str) {
		// isClickNick reports true from the first mention tap onward; nothing in this class sets
		// it back.
		isClick = true;
		Controller controller = Controller.getInstance(getContext());
		controller.getUser();
	}
}
