/*
 * Shows one recognized track from the Song passed as the "track" extra and lets the user preview
 * it, share it to WeChat or open the music client. onCreate fills the title and artist, starts
 * loading the cover and gives each button its own listener class holding this activity. onResume
 * fetches the share URL into musicUrl every time. Playback goes through AudioPlayer, whose
 * PlayerListener callbacks keep the playing flag, the play button icon and the loading overlay in
 * step.
 */
package com.brirebex.wechatplugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.a.Song;
import com.brirebex.musicclient.util.AudioPlayer;
import com.brirebex.musicclient.util.BitmapUtils;
import com.brirebex.musicclient.util.MusicUtils;
import com.brirebex.musicclient.util.PlayerListener;

public class SingleResultActivity extends Activity implements PlayerListener {
	ImageView coverView;
	String trackName = "";
	String artistName = "";
	/**
	 * Filled from Song.getImage; it builds both the cover URL and the share URL query.
	 */
	String trackMd5 = "";
	Bitmap cover = null;
	/**
	 * Empty until ShareUrlTask succeeds; shareMusic and togglePlayback use whatever value it holds
	 * at that moment.
	 */
	String musicUrl = "";
	/**
	 * Set true only by onPrepared and set false on stop, completion or error; togglePlayback
	 * branches on it.
	 */
	private boolean playing;

	private Song track;
	private TextView titleView;
	private TextView artistView;
	private Button shareButton;
	private Button playButton;
	private Button doresoButton;
	private LinearLayout loadingWindow;
	private AudioPlayer player;
	IWXAPI wxApi;
	
	public SingleResultActivity() {
		this.playing = false;
	}

	// Sends the current track to WeChat as a music message for the given scene.
	void shareMusic(int scene) {
		WXMusicObject musicObject = new WXMusicObject();
		musicObject.musicUrl = this.musicUrl;
		WXMediaMessage message = new WXMediaMessage();
		message.mediaObject = musicObject;
		message.title = this.trackName;
		message.description = this.artistName;
		message.thumbData = BitmapUtils.toByteArray(this, this.cover);
		SendMessageToWX.Req request = new SendMessageToWX.Req();
		// Each request gets a distinct id: "music" followed by the current millisecond count.
		request.transaction = "music" + System.currentTimeMillis();
		request.message = message;
		// The scene comes from the caller unchanged; this method sets no default.
		request.scene = scene;
		this.wxApi.sendReq(request);
	}

	// Reads the transaction of the WeChat request stored in the shared extras.
	static String getTransaction() {
		// Builds a new request from AppConfig.extras on every call, so extras must be set first.
		return new GetMessageFromWX.Req(AppConfig.extras).transaction;
	}

	protected final void shareToWechat() {
		// Sharing runs on a new thread, and the activity sets AppConfig.state to 1 and finishes
		// without waiting for it.
		new Thread(new ShareMusicRunnable(this)).start();
		
		AppConfig.state = 1;
		finish();
	}

	protected final void openMusicClient() {
		// Starting the explicit component throws ActivityNotFoundException when that app is not
		// installed; the catch then opens a web page for it instead.
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.brirebex.musicclient", "com.brirebex.musicclient.MainActivity"));
			startActivity(intent);
		} catch (Exception e) {
			Uri uri = Uri.parse("http://www.wandoujia.com/apps/com.brirebex.musicclient");
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

	protected final void togglePlayback() {
		// Stopping resets the icon and overlay right away, while starting only shows the overlay;
		// playing becomes true later in onPrepared.
		if (this.playing) {
			this.player.stop();
			this.playing = false;
			showPauseIcon();
			hideLoadingWindow();
		} else {
			try {
				loadingWindow.setAnimation(AnimationUtils.loadAnimation(this, R.anim.loading_appare));
				loadingWindow.setVisibility(View.VISIBLE);
				// Exceptions from play are ignored here; the overlay is hidden only by onPrepared
				// or onPlaybackError.
				this.player.play(this.musicUrl);
			} catch (Exception e) {}
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	    // requestWindowFeature must run before setContentView, or the platform throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.single_result);
		// shareMusic sends its requests through this API handle.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		this.coverView = ((ImageView) findViewById(R.id.recover));
		this.titleView = ((TextView) findViewById(R.id.title));
		this.artistView = ((TextView) findViewById(R.id.artist));
		this.shareButton = ((Button) findViewById(R.id.share));
		this.playButton = ((Button) findViewById(R.id.play));
		this.doresoButton = ((Button) findViewById(R.id.to_doreso));
		this.loadingWindow = ((LinearLayout) findViewById(R.id.loading_window));

		this.shareButton.setOnClickListener(new ShareClickListener(this));
		findViewById(R.id.share_friends).setOnClickListener(new MomentsShareClickListener(this));
		this.playButton.setOnClickListener(new PlayClickListener(this));
		this.doresoButton.setOnClickListener(new OpenMusicClientClickListener(this));
		
		// The player reports back through this activity's PlayerListener methods.
		this.player = new AudioPlayer();
		this.player.setListener(this);
		Intent intent = getIntent();
		// A missing or wrong extra makes these calls throw; the catch leaves the fields empty, so
		// the labels below show "unKnown".
		try {
			this.track = ((Song) intent.getSerializableExtra("track"));
			this.trackName = this.track.getName();
			this.artistName = this.track.getArtist();
			this.trackMd5 = this.track.getImage();
		} catch (Exception e) {}
		
		// Each label falls back to "unKnown" when its string is null or empty.
		if (!TextUtils.isEmpty(this.trackName))
			this.titleView.setText(this.trackName);
		else {
			this.titleView.setText("unKnown");
		}
		if (!TextUtils.isEmpty(this.artistName))
			this.artistView.setText(this.artistName);
		else {
			this.artistView.setText("unKnown");
		}

		// The cover is loaded only once, from the top image URL built from trackMd5.
		CoverImageLoadTask imageLoadTask = new CoverImageLoadTask(this);
		imageLoadTask.execute(MusicUtils.getTopImageUrl(this.trackMd5));
	}

	private void hideLoadingWindow() {
		// Sets the exit animation and then hides the overlay; the stop, error and prepared paths
		// all call this.
		this.loadingWindow.setAnimation(AnimationUtils.loadAnimation(this, R.anim.lyric_up));
		this.loadingWindow.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The share URL is fetched again on every resume, so musicUrl can change after the user
		// returns; ShareUrlTask does not read the argument passed here.
		new ShareUrlTask(this).execute(this.trackMd5);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops playback whenever the activity is no longer visible.
		this.player.stop();
	}

	private void showPauseIcon() {
		// Sets the pause drawable for the stopped state; onPrepared sets the play drawable during
		// playback.
		this.playButton.setBackgroundResource(R.drawable.pause);
	}

	@Override
	public final void onPlaybackError() {
		// Clears playing and hides the overlay, so the next toggle tries to play again.
		this.playing = false;
		showPauseIcon();
		hideLoadingWindow();
	}

	@Override
	public final void onComplete() {
		// The overlay was already hidden in onPrepared, so only the flag and icon change here.
		this.playing = false;
		showPauseIcon();
	}

	@Override
	public final void onPrepared() {
		// Only here does playing become true, once the player has prepared the stream from
		// musicUrl.
		this.playing = true;
		this.playButton.setBackgroundResource(R.drawable.play);
		hideLoadingWindow();
	}
}
