/*
 * Shares the activity's current track in the way AppConfig.launchSource selects; any other value
 * does nothing.
 */
package com.brirebex.wechatplugin;

import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.brirebex.musicclient.util.BitmapUtils;

/**
 * 分享音乐至微信的操作
 *
 */
final class ShareMusicRunnable implements Runnable {
	
	final SingleResultActivity activity;
	
	ShareMusicRunnable(SingleResultActivity ac) {
		this.activity = ac;
	}

	@Override
	public final void run() {
		switch (AppConfig.launchSource) {
		// This answers WeChat's pending request with a music message. Its thumbnail is the loaded
		// cover, and it carries the activity's transaction so WeChat can match it to the request.
		case 1:
			WXMusicObject music = new WXMusicObject();
			music.musicUrl = activity.musicUrl;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = music;
			msg.title = activity.trackName;
			msg.description = activity.artistName;

			msg.thumbData = BitmapUtils.toByteArray(this.activity, this.activity.cover);
			GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
			resp.transaction = SingleResultActivity.getTransaction();
			resp.message = msg;
			activity.wxApi.sendResp(resp);
			return;
		// Hands sharing over to the activity's own shareMusic with argument 0.
		case 2:
			activity.shareMusic(0);
			return;
		default:
			break;
		}
	}
	
}
