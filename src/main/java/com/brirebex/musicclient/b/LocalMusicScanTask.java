/*
 * Resumable background scan. The position that DeviceInfo stores indexes the sorted file list and
 * is advanced after each file, so progress survives cancellation.
 */
package com.brirebex.musicclient.b;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.brirebex.musicclient.util.DeviceInfo;
import com.brirebex.musicclient.util.TagRec;

import java.io.File;
import java.util.Arrays;

/**
 * Identifies the files of the shared Music folder in name order through the tag-recognition
 * server, from the saved position on, and saves the position after each. It stops when cancelled
 * or when the server can't be reached, so a later start goes on from there.
 */
public final class LocalMusicScanTask extends AsyncTask<Void, Void, Void> {

	static final String SERVER = "service.musicapp.example";

	private final Context context;

	public LocalMusicScanTask(Context context) {
		this.context = context;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles(File::isFile);
		// listFiles answers null when the folder is missing or unreadable, and nothing is scanned
		// then.
		if (files == null) {
			return null;
		}
		// Sorting by path gives the stable order that makes the saved index meaningful across
		// runs. Adding or removing files shifts that index.
		Arrays.sort(files);
		DeviceInfo positions = new DeviceInfo(context);
		TagRec tagRec = new TagRec();
		try {
			for (int i = positions.getPosition(); i < files.length && !isCancelled(); i++) {
				// Each file's result goes to its name plus .json in app-private storage.
				File result = new File(context.getFilesDir(), files[i].getName() + ".json");
				// 0: no server; -1: this file not recognised, the next one is tried.
				if (tagRec.identify(files[i].getPath(), result.getPath(), SERVER) == 0) {
					break;
				}
				positions.savePosition(i + 1);
			}
		} finally {
			// The release runs even if identify throws.
			tagRec.release();
		}
		return null;
	}

}
