/*
 * onDraw turns the drawable into a bitmap through getBitmap, wraps it in a BitmapShader whose
 * matrix scales and centers it on the content circle, and fills a circle with that shader. When
 * there is a border, the ring is stroked over the outer band. The three setters only store a value
 * and redraw, so they can be called in any order.
 */
package com.zenraro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws its drawable center-cropped into a circle. With setHaveBorder(true) a ring of the border
 * colour and width (px) is drawn around it; without, the picture fills the whole circle.
 */
public class CircleImageView extends ImageView {
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();
	private int mBorderColor = Color.BLACK;
	/**
	 * Ring thickness in px; it counts only while mHaveBorder is true.
	 */
	private int mBorderWidth;
	private boolean mHaveBorder;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setHaveBorder(boolean haveBorder) {
		mHaveBorder = haveBorder;
		invalidate();
	}

	public void setBorderColor(int borderColor) {
		mBorderColor = borderColor;
		invalidate();
	}

	public void setBorderWidth(int borderWidth) {
		mBorderWidth = borderWidth;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		if (bitmap == null) {
			return;
		}
		// The circle fits the padded content box: a 200×120 content area gives radius 60, centered
		// in that area.
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		float radius = Math.min(w, h) / 2f;
		// The bitmap is scaled so its shorter side fills the circle, then centered on it.
		float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
		// A 300×600 bitmap in a radius-60 circle gets scale 0.4 and becomes 120×240. It is then
		// shifted so its middle sits on the center, and the circle cuts off the overflow.
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mBitmapPaint.setShader(shader);
		int border = mHaveBorder ? mBorderWidth : 0;
		// The picture shrinks by the border width so that the ring surrounds it instead of
		// covering it.
		canvas.drawCircle(cx, cy, radius - border, mBitmapPaint);
		if (border > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(border);
			// A stroke is centered on its path, so radius minus half the width puts the ring's
			// outer edge on the circle's edge. With radius 60 and border 4, the ring is drawn at
			// 58 and covers 56 to 60, exactly the band the picture left free.
			canvas.drawCircle(cx, cy, radius - border / 2f, mBorderPaint);
		}
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// A BitmapDrawable hands over its own bitmap, so nothing has to be drawn again.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Colour drawables have no size of their own: they are painted at the view's size.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
