package com.zalvalio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundImageView extends ImageView {
	private Path path = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 8dp in pixels, e.g. 16 at density 2.
		float radius = 8 * getResources().getDisplayMetrics().density;
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		// The clip covers only what ImageView draws in onDraw; the background is drawn before
		// onDraw and stays square. The path is reset on each draw, so the clip follows size
		// changes.
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
