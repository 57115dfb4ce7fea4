/*
 * Turns the JSON array of a recognition result into Song values, one per element.
 */
package com.brirebex.musicclient.a.a;

import com.brirebex.musicclient.a.Song;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SongArrayParser {

	/**
	 * Reads {"name", "artist", "md5"} objects in array order. A missing key reads as "".
	 */
	public static Song[] parseSongs(JSONArray array) throws JSONException {
		// There is one slot per element, so an empty array yields an empty, non-null array. An
		// element that is not an object makes getJSONObject throw JSONException.
		Song[] songs = new Song[array.length()];
		for (int i = 0; i < songs.length; i++) {
			JSONObject object = array.getJSONObject(i);
			songs[i] = new Song(object.optString("name"), object.optString("artist"), object.optString("md5"));
		}
		return songs;
	}

}
