/*
 * Static helpers for pixel conversion, cached drawable lookup, network checks, character sums and
 * image URLs. buildCacheKey derives a short key from fixed-width pieces of a request URL.
 */
package com.brirebex.musicclient.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;

public final class MusicUtils {

	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0,
		// so 5.
		return (int) (dp * scale + 0.5f);
	}

	public static Drawable getCachedDrawable(int resource, Context context) {
		return DrawableCache.getInstance().getDrawable(resource, context);
	}


	/**
	 * Pieces are joined in this order: the 16 characters after md5=, then the 4 after type= put in
	 * front, then the artistname value put in front, then the four 8-character md5_N values added
	 * at the end, and finally the 6 characters before .php put in front. A piece whose substring
	 * runs past the URL is left out, and an empty or null URL gives "".
	 */
	public static String buildCacheKey(String url) {
		String key = "";
		if (!TextUtils.isEmpty(url)) {
			if (url.contains("md5=")) {
				int begin = url.indexOf("md5=") + 4;
				int end = begin + 16;
				
				try{
					key = url.substring(begin, end);
				}catch(Exception e){
					
				}
			}

			if (url.contains("type")) {
			  String key1 = "";
				try {

					int begin = url.indexOf("type=") + 5;
					int end = begin + 4;
					key1 = url.substring(begin, end);
				} catch (Exception e) {
				}
				key = key1+key;
			}
			if (url.contains("artistname")) {
				String aname = "";
				try {

					int begin = url.lastIndexOf("artistname=") + 11;
					// The end index stops one short, so the URL's last character is not taken.
					int end = url.length() - 1;
					aname = url.substring(begin, end);
				} catch (Exception e) {
				}

				key = aname+key;
			}
			if (url.contains("mutiPicsToOne")) {
				int b1 = url.indexOf("md5_1=") + 6;
				int b2 = url.indexOf("md5_2=") + 6;
				int b3 = url.indexOf("md5_3=") + 6;
				int b4 = url.indexOf("md5_4=") + 6;
				int e1 = b1 + 8;
				int e2 = b2 + 8;
				int e3 = b3 + 8;
				int e4 = b4 + 8;
				String key1 = "";
				String key2 = "";
				String key3 = "";
				String key4 = "";
				try {

					key1 = url.substring(b1, e1);
					key2 = url.substring(b2, e2);
					key3 = url.substring(b3, e3);
					key4 = url.substring(b4, e4);

				} catch (Exception e) {
					key1 = "";
					key2 = "";
					key3 = "";
				}

				key = key+key1+key2+key3+key4;
			}

			// For example, "h/abcdef.php?md5=0123456789abcdef" gives "abcdef" +
			// "0123456789abcdef".
			int indexOfPHP = url.indexOf(".php");
				String key1 = "";

			try {
				int startIndex = indexOfPHP - 6;

				key1 = url.substring(startIndex, indexOfPHP);

			} catch (Exception e) {
			}
			
			key = key1+key;
			

		}
		return key;
	}

	

	public static boolean isNetworkAvailable(Context context) {
		final ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return (activeNetworkInfo != null && activeNetworkInfo.isAvailable());

	}

	/**
	 * Adds the UTF-16 code units as ints, so "AB" gives 65 + 66 = 131.
	 */
	public static int sumChars(String target) {
		final int len = target.length();
		int sum = 0;
		for (int i = 0; i < len; i++) {
			
			sum += target.charAt(i);
		}
		Log.e("xcode",sum+"");
		
		return sum;
	}

	/**
	 * Returns null for the marker "nonvalid" and "" if encoding fails. Otherwise it returns the
	 * fixed endpoint followed by md5= and the URL-encoded value.
	 */
	public static String getImageUrl(String md5) {
		StringBuffer url;
		if ("nonvalid".equals(md5)) {
			url = null;
		} else {
			String utf8md5 = "";
			try {
				utf8md5 = URLEncoder.encode(md5,"UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
			url = new StringBuffer("http://music.recognition.example/imageData/getimg_38_38.php?");
			url.append("md5=").append(utf8md5);

		}
		if (null != url) {
			return url.toString();
		} else {
			return null;
		}
	}
	
	
	/**
	 * Works like getImageUrl, but for the top-image endpoint, and the query here begins with
	 * &md5=.
	 */
	public static String getTopImageUrl(String md5) {
		StringBuffer url;
		if ("nonvalid".equals(md5)) {
			url = null;
		} else {
			String utf8md5 = "";
			try {
				utf8md5 = URLEncoder.encode(md5, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
			url = new StringBuffer("http://music.recognition.example/imageData/getimgTop.php?");
			
			url.append("&md5=").append(utf8md5);
			Log.e("url",url.toString());

		}
		if (null != url) {
			return url.toString();
		} else {
			return null;
		}
	}

}
