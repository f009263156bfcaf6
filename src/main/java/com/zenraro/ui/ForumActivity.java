/*
 * Reads the extras once in onCreate into fields that the page-load callback and the share click
 * use later. A title extra fixes the bar title; without one, the loaded page's own title fills it.
 * The back key walks back through the web view's history before it leaves the screen.
 */
package com.zenraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.model.GoddessStory;
import com.zenraro.tools.ShareUtils;

/**
 * An in-app web page (ads, banners, help, agreements, pushed links). Extras: "url", and optionally
 * "title" (else the page's own title shows) and "image_url" (the picture when the page is shared;
 * with it the share button shows).
 */
public class ForumActivity extends BaseActivity {
    private WebView mWebView;
    private TextView mShareTv;
    private String url, title, imageUrl;

    /** Opens a goddess story's page under this title. */
    public static void active(Context context, String title, GoddessStory story) {
        // No image_url is put, so a story page opens with the share button hidden.
        Intent intent = new Intent(context, ForumActivity.class);
        intent.putExtra("url", story.getUrl());
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        imageUrl = getIntent().getStringExtra("image_url");
        setBackClick();
        // The bar stays blank until the page finishes loading when no title was passed.
        setBarTitle(title == null ? "" : title);
        mShareTv = (TextView) findViewById(R.id.tv_right_title);
        mShareTv.setText(R.string.share);
        mShareTv.setVisibility(TextUtils.isEmpty(imageUrl) ? View.GONE : View.VISIBLE);
        mShareTv.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps followed links inside this web view instead of handing
        // them to a browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                if (TextUtils.isEmpty(title)) {
                    setBarTitle(view.getTitle());
                }
            }
        });
        // With no url the web view stays empty.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mShareTv) {
            // The title serves as both the share title and the share text; without a title extra
            // both are null.
            ShareUtils.shareActivity(this, title, title, imageUrl, url);
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press steps back one visited page; the activity closes only from the first
        // page loaded.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
