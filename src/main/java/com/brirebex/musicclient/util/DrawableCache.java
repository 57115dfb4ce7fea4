/*
 * Keeps drawables decoded from raw resources in a process-wide singleton, keyed by resource ID.
 * Each entry is held through a soft reference, so the collector may clear it under memory
 * pressure. getDrawable uses the cached drawable while its reference is live, otherwise decodes
 * the resource again and re-caches it.
 */
package com.brirebex.musicclient.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.lang.ref.ReferenceQueue;
import java.util.Hashtable;

public final class DrawableCache {

	private Hashtable cache = new Hashtable();
	private static DrawableCache instance;
	private ReferenceQueue queue = new ReferenceQueue();

	private DrawableCache() {

	}

	public static DrawableCache getInstance() {
		if (null == instance) {
			instance = new DrawableCache();
		}
		return instance;
	}

	private void cacheBitmap(final Bitmap bitmap, Integer resource) {
		DrawableRef ref;
		// Removes entries whose soft references were cleared and enqueued, so dead entries do not
		// pile up in the table.
		while ((ref = (DrawableRef) queue.poll()) != null) {
			cache.remove(ref.resourceId);
		}
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		ref = new DrawableRef(this, drawable, queue, resource);
		cache.put(resource, ref);
	}

	public final Drawable getDrawable(int resource, Context context) {
		Drawable drawable = null;
		Log.e("DRAWABLE_ID:", resource + "");
		if (cache.containsKey(resource)) {
			drawable = (Drawable) ((DrawableRef) cache.get(resource)).get();
			Log.e("not null", "size:" + cache.size());
		}
		if (drawable == null) {
			try {
				Log.e("null", "dddd");
				Bitmap bitmap = BitmapFactory.decodeStream(context
						.getResources().openRawResource(resource));

				cacheBitmap(bitmap, resource);
				drawable = new BitmapDrawable(bitmap);

			} catch (java.lang.OutOfMemoryError e) {
				// On OutOfMemoryError it requests a collection and the method returns null.
				System.gc();
				System.runFinalization();
				Log.e("OOM", "OOOMMMMM");
			}
		}
		System.out.println("DrawableSize:"+cache.size());
		return drawable;
	}
}
