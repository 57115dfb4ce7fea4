/*
 * Each setUrl records the wanted address, clears the view and starts a load on the application's
 * executor. The result is applied on the UI thread only if the address still matches, so a late
 * result for a reused view is dropped.
 */
package com.brirebex.musicclient.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brirebex.wechatplugin.GDApplication;

/**
 * An ImageView that shows the image at an address, loaded off the UI thread through the
 * application's ImageLoader.
 */
public class AsyncImageView extends ImageView {

	private String url;

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A null address shows no image.
	 */
	public final void setUrl(final String url) {
		this.url = url;
		// The view is cleared at once so a reused view never shows its old image during the load;
		// a null address leaves it cleared.
		setImageBitmap(null);
		if (url == null) {
			return;
		}
		final GDApplication app = (GDApplication) getContext().getApplicationContext();
		// Made here, on the UI thread: a View.post from the worker is lost while the row attaches.
		final Handler handler = new Handler();
		app.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// This runs on an executor thread. A failed load yields null, and applying null
				// leaves the view empty.
				final Bitmap bitmap = app.getImageLoader().load(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A recycled row may show another address by now.
						if (url.equals(AsyncImageView.this.url)) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

}
