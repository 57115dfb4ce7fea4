package com.brirebex.wechatplugin;

import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.e;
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
		switch (AppConfig.index) {
		case 1:
			WXMusicObject music = new WXMusicObject();
			music.musicUrl = activity.musicUrl;
			com.tencent.mm.sdk.openapi.WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = music;
			msg.title = activity.trackName;
			msg.description = activity.artistName;

			msg.thumbData = BitmapUtils.toByteArray(this.activity, this.activity.cover);
			e req = new e();
			req.c_2 = SingleResultActivity.getTransaction();
			req.d = msg;
			activity.wxApi.a(req);
			return;
		case 2 /*2*/:
			activity.shareMusic(0);
			return;
		default:
			break;
		}
	}
	
}
