/*
 * Robolectric tests of the feedback form and the update flow, driven through the main screen's
 * buttons. The tests run against web, which records the requests it gets and serves whatever
 * publish sets. Each test starts from Hosts.phone, so the network, the device id and AppConfig are
 * reset. Background work is awaited with Hosts.waitFor, which runs the main looper while it waits.
 */
package com.brirebex.wechatplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.brirebex.stubs.WebStandIn;
import com.brirebex.wechatplugin.wxapi.WXEntryActivity;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackUpdateTest {

	private WebStandIn web;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		Hosts.phone();
		web = new WebStandIn();
		main = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		web.stop();
	}

	private IdeaActivity feedback(String text) {
		main.findViewById(R.id.bt_feedback).performClick();
		// The feedback button starts IdeaActivity through an Intent. The test builds that activity
		// from the recorded Intent, because Robolectric does not launch it.
		IdeaActivity idea = Robolectric.buildActivity(IdeaActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) idea.findViewById(R.id.edit_idea)).setText(text);
		((EditText) idea.findViewById(R.id.edit_idea_phone)).setText("139 1234 5678");
		idea.findViewById(R.id.button1).performClick();
		// Sending closes the form at once, whether or not the request goes out.
		assertTrue(idea.isFinishing());
		return idea;
	}

	@Test
	public void feedbackIsSent() throws Exception {
		// Spaces, a newline, quotes, % and & test the encoding: each space and the newline become
		// a comma, and the reserved characters survive the query string.
		feedback("好听 \"星河\" 100%\n谢谢 & #1");
		Hosts.waitFor("the toast", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// xcode is the sum of the device id's character codes. Eleven '0's give 528, and '8', '6',
		// '5' and '1' add 56+54+53+49, for 740.
		int xcode = Hosts.DEVICE_ID.chars().sum();
		// Splitting on ? and & before decoding works only if the sent & was percent-encoded. The
		// path comes first.
		String[] sent = web.requests.get(0).split("[?&]");
		for (int i = 0; i < sent.length; i++) {
			sent[i] = URLDecoder.decode(sent[i], "UTF-8");
		}
		assertArrayEquals(new String[] { "/statistic/feedback.php", "uuid=865000000000001", "versionId=wechat:1.0",
				"feedbackInfo=好听,\"星河\",100%,谢谢,&,#1", "phone=139 1234 5678", "phone_type=" + android.os.Build.MODEL.replace(' ', '_'),
				"xcode=" + xcode }, sent);
	}

	@Test
	public void feedbackWithoutNetworkIsNotSent() throws Exception {
		Hosts.network(false);
		feedback("a");
		assertEquals("无网络，无法发送反馈信息...", ShadowToast.getTextOfLatestToast());
		// The sleep gives a wrongly started request time to arrive before the test checks that
		// none did.
		Thread.sleep(200);
		assertTrue(web.requests.isEmpty());
	}

	private AlertDialog checkVersion() {
		main.findViewById(R.id.bt_checkversion).performClick();
		Hosts.waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerReleaseOffersTheUpdate() throws Exception {
		// Comparing 1.9 with 1.10 checks that versions are compared by number, since as text 1.10
		// would sort first.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.9";
		web.publish("1.10", "修复若干问题", new byte[] { 1 });
		AlertDialog dialog = checkVersion();
		assertEquals(main.getString(R.string.find_update) + "1.10", shadowOf(dialog).getTitle().toString());
		assertEquals("修复若干问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// An always-true condition just runs the looper once, so the click's posted work finishes.
		Hosts.waitFor("the click", () -> true);
		shadowOf(main).getNextStartedService(); // the Application's bind of RecognizeService
		Intent update = shadowOf(main).getNextStartedService();
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		assertEquals(web.releaseUrl(), update.getStringExtra("downloadurl"));
	}

	@Test
	public void sameReleaseSaysNoUpdateAndAFailingServerNothing() throws Exception {
		// Nothing is published yet, so the check fails and must show no dialog.
		main.findViewById(R.id.bt_checkversion).performClick();
		Hosts.waitFor("the request", () -> !web.requests.isEmpty());
		// The sleep and the idle give a late failure time to post a dialog before the test asserts
		// that none was shown.
		Thread.sleep(300);
		Hosts.waitFor("nothing", () -> true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Publishing the installed version, 1.0, must bring the no-update message.
		web.publish("1.0", "", new byte[] { 1 });
		assertEquals(main.getString(R.string.no_update), shadowOf(checkVersion()).getMessage().toString());
	}

	private Notification download(String url, String text) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The service is started directly, with the address in downloadurl, the same extra that
		// the update dialog's positive click sets.
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class,
				new Intent().putExtra("downloadurl", url)).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) Hosts.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 0 carries the progress and then the final text. The wait ends when its text
		// is the expected outcome.
		Hosts.waitFor(text, () -> text.equals(shadowOf(manager).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
		assertEquals(R.layout.notification_item, shadowOf(manager).getNotification(0).contentView.getLayoutId());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		return shadowOf(manager).getNotification(0);
	}

	@Test
	public void updateIsDownloadedAndOffersInstall() throws Exception {
		byte[] apk = "release 1.1".getBytes("UTF-8");
		web.publish("1.1", "", apk);
		Notification done = download(web.releaseUrl(), main.getString(R.string.download_success));
		// The download lands at a fixed path on external storage, which is why the helper marks
		// storage as mounted.
		File file = new File(Environment.getExternalStorageDirectory(), "doresoWechat/doreso.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(file.getPath(), install.getData().getPath());
	}

	@Test
	public void missingUpdateFileFails() {
		// releaseUrl with nothing published fails, so the notification must show the failure text.
		download(web.releaseUrl(), main.getString(R.string.download_faile));
	}

}
