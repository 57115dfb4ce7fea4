package com.brirebex.wechatplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brirebex.musicclient.a.Song;
import com.brirebex.stubs.WebStandIn;
import com.brirebex.wechatplugin.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.f;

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

	/** WeChat asks for a song: its Intent to the plug-in's entry. */
	private static Intent wechatRequest() {
		return new Intent(Hosts.app(), WXEntryActivity.class).putExtra(f.EXTRA_COMMAND_TYPE, 3).putExtra(f.EXTRA_TRANSACTION, "tx1");
	}

	/** The record screen created as WeChat's request (or a plain launch) starts it. */
	private static void record(Intent intent) {
		Robolectric.buildActivity(RecordActivity.class, intent).create();
	}

	/** The result screen as the record screen opens it, once it has its share address. */
	private static SingleResultActivity result() {
		SingleResultActivity activity = Robolectric.buildActivity(SingleResultActivity.class,
				new Intent(Hosts.app(), SingleResultActivity.class).putExtra("track", MOON)).setup().get();
		Hosts.waitFor("the share address", () -> !activity.musicUrl.isEmpty());
		return activity;
	}

	private static Intent sentToWechat(Activity activity) {
		Hosts.waitFor("a message to WeChat", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(f.PACKAGE, sent.getComponent().getPackageName());
		assertEquals("月光", sent.getStringExtra(f.EXTRA_TITLE));
		assertEquals("林一", sent.getStringExtra(f.EXTRA_DESCRIPTION));
		assertEquals("http://music.service.example/share/0a1b2c3d4e5f6071.mp3", sent.getStringExtra(f.EXTRA_MUSIC_URL));
		assertTrue(sent.getByteArrayExtra(f.EXTRA_THUMB_DATA).length > 0);
		return sent;
	}

	@Test
	public void toWechatOpensItOnlyWhenInstalled() {
		Activity main = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		main.findViewById(R.id.bt_towechat).performClick();
		assertEquals("未安装微信应用...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		Hosts.installWechat();
		main.findViewById(R.id.bt_towechat).performClick();
		assertEquals(f.PACKAGE, shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void wechatsRequestStartsRecording() {
		Activity entry = Robolectric.buildActivity(WXEntryActivity.class, wechatRequest()).setup().get();
		Intent started = shadowOf(entry).getNextStartedActivity();
		assertEquals(RecordActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("FromWechat", started.getStringExtra("Is_FromWechat"));
		assertTrue(entry.isFinishing());
		record(started);
		assertEquals(1, AppConfig.index);
		assertEquals("tx1", AppConfig.extras.getString(f.EXTRA_TRANSACTION));
	}

	@Test
	public void wechatsRequestWithoutNetworkSaysSo() {
		Hosts.network(false);
		Activity entry = Robolectric.buildActivity(WXEntryActivity.class, wechatRequest()).setup().get();
		assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(entry).getNextStartedActivity());
	}

	@Test
	public void shareAnswersWechatsRequestAndClosesTheList() {
		Hosts.installWechat();
		record(shadowOf(Robolectric.buildActivity(WXEntryActivity.class, wechatRequest()).setup().get()).getNextStartedActivity());
		ActivityController<MultiResultActivity> list = Robolectric.buildActivity(MultiResultActivity.class,
				new Intent().putExtra("switchwhat", 1114).putExtra("key_sound_result", "[]")).setup().pause();
		SingleResultActivity activity = result();
		activity.findViewById(R.id.share).performClick();
		assertEquals("tx1", sentToWechat(activity).getStringExtra(f.EXTRA_TRANSACTION));
		assertTrue(activity.isFinishing());
		assertEquals(1, AppConfig.state);
		assertTrue(list.resume().get().isFinishing());
	}

	@Test
	public void shareFromAPlainLaunchGoesToAChat() {
		Hosts.installWechat();
		record(new Intent(Hosts.app(), RecordActivity.class));
		SingleResultActivity activity = result();
		activity.findViewById(R.id.share).performClick();
		assertEquals(0, sentToWechat(activity).getIntExtra(f.EXTRA_SCENE, -1));
	}

	@Test
	public void shareToMomentsSendsSceneOneAndCloses() {
		Hosts.installWechat();
		SingleResultActivity activity = result();
		activity.findViewById(R.id.share_friends).performClick();
		assertEquals(1, sentToWechat(activity).getIntExtra(f.EXTRA_SCENE, -1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wechatsStartRegistersTheApp() {
		Hosts.installWechat();
		Hosts.app().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		Hosts.waitFor("the broadcast", () -> true);
		Intent register = shadowOf(Hosts.app()).getBroadcastIntents().stream()
				.filter(i -> f.ACTION_REGISTER.equals(i.getAction())).findFirst().get();
		assertEquals("YOUR_WECHAT_APP_ID", register.getStringExtra(f.EXTRA_APP_ID));
	}

}
