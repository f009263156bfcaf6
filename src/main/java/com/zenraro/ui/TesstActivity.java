/*
 * Plays the GIF set on the layout's GifImageView three times, then hides the view.
 */
package com.zenraro.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zenraro.R;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class TesstActivity extends Activity {

	private GifImageView gif_test;
	private GifDrawable gifDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tesst);
		gif_test = (GifImageView) findViewById(R.id.gif_test);
		// The cast requires the layout to supply a GifDrawable. The listener below hides the view
		// once the library reports the animation as completed.
		gifDrawable = (GifDrawable) gif_test.getDrawable();
		gifDrawable.setLoopCount(3);
		gifDrawable.addAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationCompleted() {
				gif_test.setVisibility(View.GONE);
			}
		});
		gif_test.setImageDrawable(gifDrawable);
	}
}
