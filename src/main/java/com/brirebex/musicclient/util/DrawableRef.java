/*
 * Soft reference to a cached drawable that carries its resource ID, so DrawableCache can remove
 * the matching entry once cleared.
 */
package com.brirebex.musicclient.util;

import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

final class DrawableRef extends SoftReference {
	final DrawableCache cache;
	Integer resourceId = 0;

	public DrawableRef(DrawableCache cache, Drawable drawable,
			ReferenceQueue queue, int id) {
		super(drawable, queue);
		this.cache = cache;
		this.resourceId = id;
	}
}
