/*
 * A ViewPager shows one centered text page per entry of the guide_pages array, colored from
 * guide_colors in turn, and the start button shows once the last page is selected. Pressing it
 * stores the running app's version code under version_code in the default preferences. It then
 * starts WelcomeActivity and finishes this screen.
 */
package com.zenraro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenraro.R;
import com.zenraro.tools.AndroidUtils;
import com.zenraro.tools.GPreferencesUtils;

/**
 * The guide shown once per new version: its pages, then "start" saves this version_code, so that
 * WelcomeActivity goes on to its login panel or splash, and opens WelcomeActivity again.
 */
public class GuideActivity extends BaseActivity {
    private View startBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Final so the adapter and the page listener below can read them.
        final String[] pages = getResources().getStringArray(R.array.guide_pages);
        final int[] colors = getResources().getIntArray(R.array.guide_colors);
        startBtn = findViewById(R.id.btn_start);
        startBtn.setOnClickListener(this);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_guide);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built in code, and the view itself is returned as the page key, which
                // isViewFromObject matches by identity.
                TextView page = new TextView(mContext);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(24);
                page.setText(pages[position]);
                // The modulo lets fewer colors than pages repeat in turn; with 2 colors, the third
                // page (index 2) takes the first color again.
                page.setBackgroundColor(colors[position % colors.length]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // ViewPager keeps only nearby pages; a page scrolled away is removed here and
                // rebuilt by instantiateItem when it comes back.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs only when the selected page changes, so before any swipe the button keeps
                // the visibility the layout gave it.
                startBtn.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == startBtn) {
            // WelcomeActivity compares this stored code with the running version to decide whether
            // the guide shows again.
            GPreferencesUtils.putInt(mContext, "version_code", AndroidUtils.getAppVersionCode(mContext));
            startActivity(new Intent(mContext, WelcomeActivity.class));
            // Finishing removes the guide from the back stack, so back from WelcomeActivity does
            // not return here.
            finish();
        }
    }
}
