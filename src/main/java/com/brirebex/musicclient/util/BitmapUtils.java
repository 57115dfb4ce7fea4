/*
 * Produces the JPEG thumbnail bytes for a share, always 100 by 100 pixels.
 */
package com.brirebex.musicclient.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brirebex.wechatplugin.R;

import java.io.ByteArrayOutputStream;

public final class BitmapUtils {

	private static final int THUMB_SIZE = 100;

	/**
	 * The thumbnail WeChat takes: the cover scaled down and compressed, or the launcher icon when
	 * there is no cover.
	 */
	public static byte[] toByteArray(Context context, Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		}
		// Scales to exactly 100 by 100 with filtering, so a non-square cover is stretched rather
		// than cropped.
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 85 on JPEG's 0 to 100 scale.
		thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
		return out.toByteArray();
	}

}
