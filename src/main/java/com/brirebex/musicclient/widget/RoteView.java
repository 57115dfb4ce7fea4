/*
 * Draws a stroked arc centred in the view, starting at the top and sweeping clockwise by
 * sweepAngle degrees. setSweepAngle stores the angle and schedules a redraw from any thread.
 */
package com.brirebex.musicclient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brirebex.musicclient.util.MusicUtils;
import com.brirebex.wechatplugin.R;

public class RoteView extends View {

	private int sweepAngle;
	private int arcRadius;
	private int strokeWidth;

	private Context context;
	RectF arcRect = new RectF();

	public RoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The pixel dimension is passed through dpToPx, so the radius is the resource value
		// multiplied by density once more.
		arcRadius = MusicUtils.dpToPx(context,
				context.getResources().getDimensionPixelSize(R.dimen.roteview_width));
		strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.roteview_strokewidth);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int pX = this.getWidth() / 2;
		int pY = this.getHeight() / 2;

		// The square that bounds the arc is centred on the view and is twice arcRadius on each
		// side.
		arcRect.set(pX - arcRadius, pY - arcRadius, pX + arcRadius, pY
				+ arcRadius);

		Paint paint = new Paint();
		// The stroke width read in pixels is likewise scaled by density again.
		paint.setStrokeWidth(MusicUtils.dpToPx(context, strokeWidth));
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(11258093);
		paint.setAlpha(255);

		// -90 degrees is the top of the circle and positive sweeps run clockwise, so a sweep of 90
		// draws the quarter from top to right.
		canvas.drawArc(arcRect, -90.0f, sweepAngle, false, paint);

	}
	public final void setSweepAngle(int sweepAngle){
		this.sweepAngle = sweepAngle;
		postInvalidate();
		
	}

}
