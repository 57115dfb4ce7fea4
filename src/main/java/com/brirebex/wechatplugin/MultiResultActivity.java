/*
 * Lists several recognized songs. In mode 1114, onCreate parses the key_sound_result JSON text
 * into Song objects and hands them to a ResultAdapter. A tap on an item opens that song through
 * openTrack. Any other mode gives the adapter null. On resume, an AppConfig.state of 1 is reset to
 * 0 and the screen closes.
 */
package com.brirebex.wechatplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.a.Song;
import com.brirebex.musicclient.a.a.SongArrayParser;

public class MultiResultActivity extends Activity {
	
	private ArrayList results = new ArrayList();
	private JSONArray jsonResults = null;
	private Song[] tracks = null;
	
	/**
	 * Replaces results with a new list sized to the array, keeping the array order.
	 */
	private void setResults(Song[] track) {
		results = new ArrayList(track.length);
		for (Song track2 :track)
			results.add(track2);
	}
	
	/**
	 * i indexes results, the list the adapter was given. The chosen Song goes to
	 * SingleResultActivity as a Serializable extra named track.
	 */
	protected final void openTrack(int i) {
		Intent intent = new Intent(this, SingleResultActivity.class);
		intent.putExtra("track", (Serializable) results.get(i));
		startActivity(intent);
	}
	
	int[] iconIds = { R.drawable.result_1, R.drawable.result_2, R.drawable.result_3,
			R.drawable.result_4, R.drawable.result_5, R.drawable.result_6,
			R.drawable.result_7 };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.result_activity);
		ListView resultList = (ListView) findViewById(R.id.lv_result);
		final Intent intent = getIntent();
		// 判断要做什么，显示什么样式的结果...
		final int switch_what = intent.getIntExtra("switchwhat", 0);
		switch (switch_what) {
		case 1114:
			final String result = intent.getStringExtra("key_sound_result");
			// A missing or malformed extra leaves jsonResults null, so the parse step is skipped and
			// the list stays empty.
			if (result != null) {
				try {
					jsonResults = new JSONArray(result);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			try {
				if (jsonResults != null)
					tracks = SongArrayParser.parseSongs(jsonResults);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// If either parse fails, tracks stays null and results keeps its initial empty list.
			if (tracks != null)
				setResults(tracks);
			break;
		default:
			// Here the adapter receives null rather than an empty list.
			results = null;
			break;
		}
		resultList.setAdapter(new ResultAdapter(this, getBaseContext(), results));
		resultList.setOnItemClickListener(new ResultItemClickListener(this));
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// AppConfig.state is a shared static flag. Setting it back to 0 before finishing makes a
		// single 1 close only one screen.
		if(AppConfig.state==1){
            AppConfig.state=0;
            this.finish();
		}


	}
	
}
