/*
 * Renders an HTML string and replaces each link in it with a clickable region that calls the
 * single listener given to setOnLinkClickListener instead of opening the URL. The
 * LinkMovementMethod installed in init is what delivers touches to those spans.
 */
package com.zenraro.view;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ClickableTextView extends TextView {
	
	private OnClickListener mClickListener;

	public ClickableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public ClickableTextView(Context context) {
		super(context);
		init();
	}

	public ClickableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
		setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	
	
	public void setOnLinkClickListener(OnClickListener l){
		mClickListener = l;
	}
	
	public void setText(String msg) {
		Spanned text = Html.fromHtml(msg);
		int end = text.length();
		// Link spans are read from the parsed text before the copy's spans are cleared, because
		// clearSpans removes the URLSpans together with all HTML styling. A click span is then set
		// over each link's former range. Text without links keeps its HTML formatting.
		URLSpan[] urls = text.getSpans(0, end, URLSpan.class);
		if(urls == null || urls.length == 0){
			super.setText(text);
		}else{
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans();// should clear old spans
			for(URLSpan url : urls){
				MyClickableSpan myURLSpan = new MyClickableSpan();
				style.setSpan(myURLSpan, text.getSpanStart(url),text.getSpanEnd(url),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			super.setText(style);
		}
		
	}
	
	private class MyClickableSpan extends ClickableSpan{

		@Override
		public void onClick(View widget) {
			if(mClickListener != null){
				// The listener receives the TextView, not the link's URL.
				mClickListener.onClick(widget);
			}
		}
	}
}
