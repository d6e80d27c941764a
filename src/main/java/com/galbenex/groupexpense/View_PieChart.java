/*
 * Draws a pie of wedges scaled to a shared maximum. setGeometry and setData both have to run
 * before the first draw, because onDraw reads mBackground and iterates mData. Each wedge starts
 * where the previous one ended, beginning at angle 0 and going clockwise.
 */
package com.galbenex.groupexpense;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

/**
 * A pie of one slice an item, item.count / maxCount of the circle in item.color, drawn over the
 * background drawable and inside the view less the gaps.
 */
public class View_PieChart extends View {
	private List<PieDetailsItem> mData;
	private int mMaxCount, mWidth, mHeight, mGapLeft, mGapRight, mGapTop, mGapBottom, mBackground;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public View_PieChart(Context context) {
		super(context);
	}

	public void setGeometry(int width, int height, int gapLeft, int gapRight, int gapTop,
			int gapBottom, int drawableId) {
		mWidth = width;
		mHeight = height;
		mGapLeft = gapLeft;
		mGapRight = gapRight;
		mGapTop = gapTop;
		mGapBottom = gapBottom;
		mBackground = drawableId;
	}

	public void setData(List<PieDetailsItem> data, int maxCount) {
		mData = data;
		mMaxCount = maxCount;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable background = getContext().getDrawable(mBackground);
		background.setBounds(0, 0, mWidth, mHeight);
		background.draw(canvas);
		// The oval is the view box shrunk by the four gaps; for example, width 300 with gaps of 20
		// each gives 20 to 280.
		RectF oval = new RectF(mGapLeft, mGapTop, mWidth - mGapRight, mHeight - mGapBottom);
		float start = 0;
		for (PieDetailsItem item : mData) {
			// Multiplying by 360f first keeps the math in float, so count 1 of maxCount 3 gives
			// 120 degrees instead of 0.
			float sweep = 360f * item.count / mMaxCount;
			mPaint.setColor(item.color);
			// useCenter true closes each arc to the centre, which makes filled wedges rather than
			// rim strips.
			canvas.drawArc(oval, start, sweep, true, mPaint);
			start += sweep;
		}
	}
}
