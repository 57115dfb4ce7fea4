/*
 * Memory cache of decoded bitmaps, shared by all callers and guarded by the map's own lock. The
 * lock is held only around lookups and puts, not during the download, so two callers asking for
 * the same address at once may both fetch it, and the later put wins.
 */
package com.brirebex.musicclient.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brirebex.musicclient.util.MusicUtils;
import com.brirebex.wechatplugin.GDApplication;
import com.brirebex.wechatplugin.OnLowMemoryListener;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads images by address and keeps them under MusicUtils.buildCacheKey, so an image already
 * fetched is not fetched again. The cache is dropped when the application runs low on memory.
 */
public final class ImageLoader implements OnLowMemoryListener {

	private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public ImageLoader(Context context) {
		((GDApplication) context.getApplicationContext()).registerOnLowMemoryListener(this);
	}

	/**
	 * Blocks while it fetches, so it runs off the UI thread. Null when the image can't be had.
	 */
	public final Bitmap load(String url) {
		String key = MusicUtils.buildCacheKey(url);
		synchronized (cache) {
			// containsKey and get run under one lock, so a clear cannot slip between them.
			if (cache.containsKey(key)) {
				return cache.get(key);
			}
		}
		Bitmap bitmap = null;
		try {
			InputStream stream = new URL(url).openStream();
			bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Failures are not cached, so a later call retries the address.
		if (bitmap != null) {
			synchronized (cache) {
				cache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	@Override
	public final void onLowMemoryReceived() {
		synchronized (cache) {
			cache.clear();
		}
	}

}
