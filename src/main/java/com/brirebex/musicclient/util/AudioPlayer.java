/*
 * Wraps one MediaPlayer that streams audio from a URL. play resets the player, sets the cleaned-up
 * source and prepares asynchronously, and onPrepared then tells the listener and starts playback.
 * Completion and errors also notify the listener, then hand a reset to a PlayerResetThread, which
 * reaches into the package-private player and preparing fields. preparing is set when preparation
 * begins and cleared on prepare, on setup failure or after a background reset.
 */
package com.brirebex.musicclient.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public final class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener {
	/**
	 * Re-reads the string's GBK bytes as UTF-8; if a charset is unsupported it returns the empty
	 * string instead.
	 */
	private static String toUtf8(String str) {
		String out = "";
		try {
			out = new String(str.getBytes("GBK"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return out;
	}

	private void resetPlayerAsync() {
		new PlayerResetThread(this).start();
	}

	private PlayerListener listener;
	MediaPlayer player;
	boolean preparing = false;
	public AudioPlayer() {
		try{
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnBufferingUpdateListener(this);
			player.setOnPreparedListener(this);//准备好 
			player.setOnCompletionListener(this);//播完
			player.setOnErrorListener(this);//出错
			// Reset here, not on its own thread, so a play call right after cannot race with it.
			player.reset();
			
		}catch(Exception e){
			
		}
	}
	public final void stop() {
		try{
			player.stop();
		}catch(Exception e){
			
		}
		
	}
	public final void setListener(PlayerListener listener) {
		this.listener = listener;
	}
	public final void play(String url) {
		try {
			// Newlines are dropped and spaces become %20, so "a b\n" turns into "a%20b".
			final String playurl = toUtf8(url).replaceAll("\n", "").replaceAll(" ","%20");
			
			Log.e("playurl---------",playurl+"dot");
			// Resetting first puts the player back in the idle state, where setDataSource is
			// allowed even if a track was playing or prepared.
			player.reset();
			player.setDataSource(playurl);
			player.prepareAsync();
			preparing = true;
		} catch (Exception e) {
			// Any setup failure resets the player so the next play call starts from the idle
			// state, and stops the listener as a playback error does.
			resetPlayerAsync();
			preparing=false;
			if (null != listener) {
				listener.onPlaybackError();
			}
		}
	}
	@Override
	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (null != listener) {
		}

	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		if (null != listener) {
			listener.onComplete();
		}
		resetPlayerAsync();

	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		if (null != listener) {
			listener.onPlaybackError();
		}
		resetPlayerAsync();
		Log.e("onError",what+"   "+extra);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		try{
			if (null != listener) {
				listener.onPrepared();
			}
			preparing = false;
			mp.start();
			
		}catch(Exception e){
			preparing = false;
		}
		
	}
}
