/*
 * Downloads a cover image off the UI thread and shows it in the activity's cover view.
 * doInBackground takes the first parameter as a URL string, and loadBitmap frees the previous
 * bitmap and decodes the new one into activity.cover. onPostExecute then sets that bitmap on
 * coverView on the UI thread, even when it is null. The activity's cover field is state shared
 * between this task and the activity.
 */
package com.brirebex.wechatplugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 封面图片加载任务
 *
 */
final class CoverImageLoadTask extends AsyncTask {
	
	final SingleResultActivity activity;
	
	private String imageUrl;
	
	CoverImageLoadTask(SingleResultActivity ac) {
		super();
		this.activity = ac;
	}

	/**
	 * A bad URL, an open or read error, or running out of memory while decoding all leave
	 * activity.cover null, so the caller gets null instead of an exception.
	 */
	private Bitmap loadBitmap(String... urls) {
		InputStream stream = null;
		if (activity.cover != null && !activity.cover.isRecycled()) {
			activity.cover.recycle();
			activity.cover = null;
		}
		System.gc();
		imageUrl = urls[0];
		try {
			URL url = new URL(imageUrl);
			try {
				stream = url.openStream();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
				opts.outWidth = activity.coverView.getWidth();
				opts.outHeight = activity.coverView.getHeight();
				opts.inJustDecodeBounds = false;
				try {
					activity.cover = BitmapFactory.decodeStream(stream, null, opts);
				} catch (OutOfMemoryError ex) {
					System.gc();
					activity.cover = null;
				}
			} catch (Exception ex) {} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e2) {
					}
				}
			}
		} catch (MalformedURLException e3) {
		}
		return activity.cover;
	}

	@Override
	public final Object doInBackground(Object... params) {
		return loadBitmap((String) params[0]);
	}

	@Override
	public final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		super.onPostExecute(bitmap);
		activity.coverView.setImageBitmap(bitmap);
	}
	
	@Override
	public final void onPreExecute() {
		super.onPreExecute();
	}

}
