/*
 * Tests the app's exchange with WeChat through the WeChat open SDK. wechatRequest() builds the
 * Intent WeChat would send. WXEntryActivity forwards it to RecordActivity, which keeps the
 * request's transaction. SingleResultActivity then sends back a music message: an answer carrying
 * that transaction when WeChat asked, or a chat or Moments share otherwise. A fresh WebStandIn
 * runs for each test, and Hosts.installWechat must run before any share test for the message to
 * have somewhere to go.
 */
package com.brirebex.wechatplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.brirebex.musicclient.a.Song;
import com.brirebex.stubs.WebStandIn;
import com.brirebex.wechatplugin.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WechatTest {

	/**
	 * The song shared in every test; sentToWechat checks its title, artist and share address.
	 */
	private static final Song MOON = new Song("月光", "林一", "0a1b2c3d4e5f60718293a4b5c6d7e8f9");

	private WebStandIn web;

	@Before
	public void setUp() throws Exception {
		Hosts.phone();
		web = new WebStandIn();
	}

	@After
	public void tearDown() {
		web.stop();
	}

	/** WeChat asks for a song: the Intent that it sends the plug-in's entry through the SDK's channel. */
	private static Intent wechatRequest() {
		GetMessageFromWX.Req req = new GetMessageFromWX.Req();
		// The answer to WeChat must carry this same transaction back.
		req.transaction = "tx1";
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = Hosts.app().getPackageName();
		args.targetClassName = WXEntryActivity.class.getName();
		args.content = "weixin://sendreq?appid=YOUR_WECHAT_APP_ID";
		args.bundle = new Bundle();
		req.toBundle(args.bundle);
		args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		args.launchMode = 1;
		Intent[] sent = new Intent[1];
		// The wrapper pretends to be the com.tencent.mm package and captures the Intent instead of
		// launching it; the one-element array lets the anonymous class hand the Intent back.
		MMessageActV2.send(new ContextWrapper(Hosts.app()) {
			@Override
			public String getPackageName() {
				return "com.tencent.mm";
			}

			@Override
			public void startActivity(Intent intent) {
				sent[0] = intent;
			}
		}, args);
		return sent[0];
	}

	/** The record screen created as WeChat's request (or a plain launch) starts it. */
	private static void record(Intent intent) {
		// Only create() runs, which is enough for RecordActivity to store the launch source and
		// transaction read below.
		Robolectric.buildActivity(RecordActivity.class, intent).create();
	}

	/** The result screen as the record screen opens it, once it has its share address. */
	private static SingleResultActivity result() {
		SingleResultActivity activity = Robolectric.buildActivity(SingleResultActivity.class,
				new Intent(Hosts.app(), SingleResultActivity.class).putExtra("track", MOON)).setup().get();
		Hosts.waitFor("the share address", () -> !activity.musicUrl.isEmpty());
		return activity;
	}

	/** The song that the activity sent WeChat; the Intent's extras hold the request or answer. */
	private static Bundle sentToWechat(Activity activity) {
		Hosts.waitFor("a message to WeChat", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
		// The extras are parsed back into the SDK's message; callers read them again as a Resp or
		// a Req.
		WXMediaMessage message = WXMediaMessage.Builder.fromBundle(sent.getExtras());
		assertEquals("月光", message.title);
		assertEquals("林一", message.description);
		assertEquals("http://music.service.example/share/0a1b2c3d4e5f6071.mp3", ((WXMusicObject) message.mediaObject).musicUrl);
		assertTrue(message.thumbData.length > 0);
		return sent.getExtras();
	}

	@Test
	public void toWechatOpensItOnlyWhenInstalled() throws Exception {
		Activity main = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		main.findViewById(R.id.bt_towechat).performClick();
		// Without WeChat installed, the button only shows a toast and starts nothing.
		assertEquals("未安装微信应用...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		Hosts.installWechat();
		main.findViewById(R.id.bt_towechat).performClick();
		assertEquals("com.tencent.mm", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void wechatsRequestStartsRecording() {
		Activity entry = Robolectric.buildActivity(WXEntryActivity.class, wechatRequest()).setup().get();
		Intent started = shadowOf(entry).getNextStartedActivity();
		assertEquals(RecordActivity.class.getName(), started.getComponent().getClassName());
		// The forwarded Intent marks its origin with the Is_FromWechat extra, and the entry screen
		// finishes itself.
		assertEquals("FromWechat", started.getStringExtra("Is_FromWechat"));
		assertTrue(entry.isFinishing());
		record(started);
		// After creation the record screen has set AppConfig.launchSource to 1 and stored tx1 in
		// SingleResultActivity.
		assertEquals(1, AppConfig.launchSource);
		assertEquals("tx1", SingleResultActivity.getTransaction());
	}

	@Test
	public void wechatsRequestWithoutNetworkSaysSo() {
		Hosts.network(false);
		Activity entry = Robolectric.buildActivity(WXEntryActivity.class, wechatRequest()).setup().get();
		// Without network, the request shows this toast instead of starting the record screen.
		assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(entry).getNextStartedActivity());
	}

	@Test
	public void shareAnswersWechatsRequestAndClosesTheList() throws Exception {
		Hosts.installWechat();
		// Passes the request through the record screen so that tx1 is stored before the share.
		record(shadowOf(Robolectric.buildActivity(WXEntryActivity.class, wechatRequest()).setup().get()).getNextStartedActivity());
		// The list is created and paused, as if behind the song screen; on resume after the share
		// it is expected to finish itself.
		ActivityController<MultiResultActivity> list = Robolectric.buildActivity(MultiResultActivity.class,
				new Intent().putExtra("switchwhat", 1114).putExtra("key_sound_result", "[]")).setup().pause();
		SingleResultActivity activity = result();
		activity.findViewById(R.id.share).performClick();
		assertEquals("tx1", new GetMessageFromWX.Resp(sentToWechat(activity)).transaction);
		assertTrue(activity.isFinishing());
		// Answering the request sets AppConfig.state to 1.
		assertEquals(1, AppConfig.state);
		assertTrue(list.resume().get().isFinishing());
	}

	@Test
	public void shareFromAPlainLaunchGoesToAChat() throws Exception {
		Hosts.installWechat();
		record(new Intent(Hosts.app(), RecordActivity.class));
		SingleResultActivity activity = result();
		activity.findViewById(R.id.share).performClick();
		// After a plain launch there is no request to answer, so the share goes to a chat
		// (WXSceneSession).
		assertEquals(SendMessageToWX.Req.WXSceneSession, new SendMessageToWX.Req(sentToWechat(activity)).scene);
	}

	@Test
	public void shareToMomentsSendsSceneOneAndCloses() throws Exception {
		Hosts.installWechat();
		SingleResultActivity activity = result();
		activity.findViewById(R.id.share_friends).performClick();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, new SendMessageToWX.Req(sentToWechat(activity)).scene);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wechatsStartRegistersTheApp() throws Exception {
		Hosts.installWechat();
		Hosts.app().sendBroadcast(new Intent(ConstantsAPI.ACTION_REFRESH_WXAPP));
		// A wait on a condition that holds at once; the test relies on it to let the broadcast be
		// handled before reading the sent broadcasts.
		Hosts.waitFor("the broadcast", () -> true);
		Intent register = shadowOf(Hosts.app()).getBroadcastIntents().stream()
				.filter(i -> ConstantsAPI.ACTION_HANDLE_APP_REGISTER.equals(i.getAction())).findFirst().get();
		// The registration broadcast carries the app id from the request content in its
		// _mmessage_content extra.
		assertTrue(register.getStringExtra("_mmessage_content").contains("YOUR_WECHAT_APP_ID"));
	}

}
