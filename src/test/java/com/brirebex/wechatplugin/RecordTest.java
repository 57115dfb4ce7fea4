/*
 * Tests RecordActivity against a synthetic microphone. tone() installs a ShadowAudioRecord source,
 * record() builds the activity on it, and each test checks where the activity ends up: the
 * one-song screen, the song list, or a toast before it closes. The outcome depends on the tone's
 * pitch, the pacing, the network and the server address. The assertions expect 440 Hz to match one
 * song, 880 Hz to match two and 300 Hz to match none. The controller field is shared with
 * tearDown, and the static RecognitionThread.nativeClient is cleared before every test.
 */
package com.brirebex.wechatplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brirebex.musicclient.a.Song;
import com.brirebex.musicclient.b.RecognitionThread;
import com.brirebex.stubs.ShadowNativeMusichunterClient;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	private ActivityController<RecordActivity> controller;

	/** Microphone audio: a sine tone at 8000 Hz; paced, it comes in real time as from a phone's. */
	static void tone(double hertz, double amplitude, boolean paced) {
		// The phase lives in a one-element array because the anonymous source can only capture
		// effectively final locals, and it must persist between reads so that the wave stays
		// continuous across buffers.
		final double[] phase = { 0 };
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Writes little-endian 16-bit samples two bytes per step; if size is odd, the last
				// byte is left untouched because of the i + 1 bound.
				for (int i = offset; i + 1 < offset + size; i += 2) {
					// The cast truncates toward zero, so amplitude 2 (used by the quiet test)
					// yields samples only between -2 and 2.
					short sample = (short) (amplitude * Math.sin(phase[0]));
					// The step per sample is 2π·hertz/8000 for the 8000 Hz rate; for example, 440
					// Hz advances about 0.3456 radians per sample.
					phase[0] += 2 * Math.PI * hertz / 8000;
					data[i] = (byte) sample;
					data[i + 1] = (byte) (sample >> 8);
				}
				if (paced) {
					try {
						// 8000 samples a second at 2 bytes each is 16 bytes per millisecond, so a
						// 3200-byte read sleeps 200 ms, which is real time.
						Thread.sleep(size / 16);
					} catch (InterruptedException e) {
						return 0;
					}
				}
				return size;
			}
		});
	}

	@Before
	public void setUp() {
		Hosts.phone();
		// Cleared so that the waits for a non-null client can only be satisfied by a client
		// created in this test.
		RecognitionThread.nativeClient = null;
	}

	@After
	public void tearDown() {
		if (controller != null) {
			// Takes the activity through pause, stop and destroy, the reverse of the create, start
			// and resume that setup() ran.
			controller.pause().stop().destroy();
		}
	}

	private RecordActivity record(double hertz, double amplitude, boolean paced) {
		// The source must be installed before setup(), because setup() already runs onCreate,
		// onStart and onResume.
		tone(hertz, amplitude, paced);
		controller = Robolectric.buildActivity(RecordActivity.class).setup();
		return controller.get();
	}

	private Intent waitForResult(RecordActivity activity) {
		// peekNextStartedActivity leaves the Intent queued, and getNextStartedActivity then
		// removes it for the caller.
		Hosts.waitFor("a result screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void oneMatchingSongOpensItsScreen() {
		Intent result = waitForResult(record(440, 8000, false));
		assertEquals(SingleResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("月光", ((Song) result.getSerializableExtra("track")).getName());
	}

	@Test
	public void severalMatchingSongsOpenTheList() throws Exception {
		Intent result = waitForResult(record(880, 8000, false));
		assertEquals(MultiResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(1114, result.getIntExtra("switchwhat", 0));
		JSONArray songs = new JSONArray(result.getStringExtra("key_sound_result"));
		assertEquals(2, songs.length());
		assertEquals("晚风 (现场)", songs.getJSONObject(1).getString("name"));
	}

	@Test
	public void noMatchingSongSaysSoAndCloses() {
		RecordActivity activity = record(300, 8000, false);
		Hosts.waitFor("the screen to close", activity::isFinishing);
		assertEquals("网络不给力，没搜到歌曲", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).peekNextStartedActivity());
	}

	@Test
	public void cancelWhileRecordingCancelsTheClient() throws Exception {
		// Paced audio keeps the recording going long enough for the cancel click to land while the
		// client is connected.
		RecordActivity activity = record(440, 8000, true);
		Hosts.waitFor("the recognition to connect", () -> RecognitionThread.nativeClient != null);
		activity.findViewById(R.id.btn_cancel).performClick();
		// Shadow.extract gives the Robolectric shadow that replaces the native client, whose
		// cancelled flag records the cancel call.
		ShadowNativeMusichunterClient client = Shadow.extract(RecognitionThread.nativeClient);
		assertTrue(client.cancelled);
		assertTrue(activity.isFinishing());
		// Gives any late result time to arrive, so the null check below would catch a result
		// screen started after the cancel.
		Thread.sleep(500);
		Hosts.waitFor("nothing", () -> true);
		assertNull(shadowOf(activity).peekNextStartedActivity());
	}

	@Test
	public void withoutNetworkRecordingGoesOnAndStopFails() {
		Hosts.network(false);
		RecordActivity activity = record(440, 8000, true);
		// Recording continues without network: the test waits until the app's output buffer holds
		// audio before pressing stop.
		Hosts.waitFor("audio", () -> DoresoApp.getInstance().getOutputBuffer().size() > 0);
		activity.findViewById(R.id.stop_record).performClick();
		assertEquals("网络不给力，没搜到歌曲", ShadowToast.getTextOfLatestToast());
		assertNull(RecognitionThread.nativeClient);
	}

	@Test
	public void unreachableServerFailsTheRecording() {
		// A .invalid name never resolves, so the shadow client's init reports failure.
		AppConfig.serverAddress = "nowhere.invalid";
		RecordActivity activity = record(440, 8000, true);
		Hosts.waitFor("the screen to close", activity::isFinishing);
		assertEquals("网络不给力，没搜到歌曲", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchGivesUpAfterFourTurnsWithoutAResult() {
		// Every read blocks for 60 s and then returns nothing, so the search can only end through
		// the stop click and whatever follows it.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(60000); // the microphone hangs, so the recording never ends
				} catch (InterruptedException e) {
				}
				return 0;
			}
		});
		controller = Robolectric.buildActivity(RecordActivity.class).setup();
		RecordActivity activity = controller.get();
		Hosts.waitFor("the recognition to connect", () -> RecognitionThread.nativeClient != null);
		activity.findViewById(R.id.stop_record).performClick();
		Hosts.waitFor("the search to give up", activity::isFinishing);
		assertEquals("网络不给力，没搜到歌曲", ShadowToast.getTextOfLatestToast());
		assertTrue(((ShadowNativeMusichunterClient) Shadow.extract(RecognitionThread.nativeClient)).cancelled);
	}

	@Test
	public void stopBeforeTheRecorderStartsSearchesOnceItDoes() {
		RecordActivity activity = record(440, 8000, false);
		// Stop is pressed as soon as AppConfig.serverAddress is non-empty; the test still expects
		// a single result.
		Hosts.waitFor("the server's address", () -> !AppConfig.serverAddress.isEmpty());
		activity.findViewById(R.id.stop_record).performClick();
		assertEquals(SingleResultActivity.class.getName(), waitForResult(activity).getComponent().getClassName());
	}

	@Test
	public void quietAudioForAQuarterTurnShowsTheTip() {
		// Amplitude 2 is near silence, and pacing makes it last in real time until the
		// R.string.recording_first tip is shown.
		RecordActivity activity = record(440, 2, true);
		String tip = activity.getString(R.string.recording_first);
		Hosts.waitFor("the tip", () -> tip.equals(ShadowToast.getTextOfLatestToast()));
	}

}
