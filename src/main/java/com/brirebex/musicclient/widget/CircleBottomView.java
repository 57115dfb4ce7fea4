/*
 * Draws one filled, semi-transparent circle centred in the view. setRadius sets its radius and
 * triggers a redraw.
 */
package com.brirebex.musicclient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brirebex.musicclient.util.MusicUtils;

public class CircleBottomView extends View {
	private int radius;

	private Context context;

	public CircleBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}
	public final void setRadius(int radius){
		this.radius = radius;
		// postInvalidate lets setRadius be called from a non-UI thread.
		postInvalidate();
		
	}
	@Override
	protected void onDraw(Canvas canvas) {

		Paint paint = new Paint();
		paint.setStrokeWidth(MusicUtils.dpToPx(context, 1));
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(11591402);
		// Setting the alpha after the colour replaces the colour's alpha with 120 of 255, so the
		// fill is about half opaque.
		paint.setAlpha(120);

		canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, radius,
				paint);

	}

}
