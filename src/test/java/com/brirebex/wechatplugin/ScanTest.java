/*
 * Tests RecognizeService scanning the public Music folder. wav() writes one-second tone files, and
 * the service writes each file's recognition result as <name>.json in the app's files folder.
 * DeviceInfo.getPosition counts how far the scan has got; the tests wait on it and then read the
 * results. A "reg_start" command resumes the scan from the stored position, and any other command
 * stops it.
 */
package com.brirebex.wechatplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.brirebex.musicclient.util.DeviceInfo;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	/**
	 * Reads the scan's stored position through the application context.
	 */
	private final DeviceInfo positions = new DeviceInfo(Hosts.app());

	/** A one-second 16-bit mono WAV file of a tone, at 16000 Hz. */
	private static void wav(String name, double hertz) throws Exception {
		// A 44-byte header plus 32000 data bytes: 16000 samples of 2 bytes each.
		ByteBuffer wav = ByteBuffer.allocate(44 + 32000).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size is 36 plus the data. The fmt chunk gives: chunk size 16, PCM format 1, one
		// channel, 16000 Hz, 32000 bytes a second, block align 2 and 16 bits per sample.
		wav.put("RIFF".getBytes()).putInt(36 + 32000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(32000);
		for (int i = 0; i < 16000; i++) {
			wav.putShort((short) (8000 * Math.sin(2 * Math.PI * hertz * i / 16000)));
		}
		Files.write(music(name).toPath(), wav.array());
	}

	private static File music(String name) {
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
		folder.mkdirs();
		return new File(folder, name);
	}

	private static String result(String name) throws Exception {
		File file = new File(Hosts.app().getFilesDir(), name + ".json");
		// Null means no result was written for that file.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
	}

	private void waitForPosition(int position) {
		Hosts.waitFor("position " + position, () -> positions.getPosition() == position);
	}

	@Test
	public void scanIdentifiesTheMusicFolderAndGoesOnFromItsPosition() throws Exception {
		wav("a.wav", 440);
		wav("b.wav", 880);
		ServiceController<RecognizeService> service = Robolectric.buildService(RecognizeService.class).create();
		waitForPosition(2);
		assertTrue(result("a.wav").contains("月光"));
		assertTrue(result("b.wav").contains("晚风"));
		// a.wav's result is deleted; since the scan resumes from position 2, a.wav must not be
		// scanned again.
		new File(Hosts.app().getFilesDir(), "a.wav.json").delete();
		wav("c.wav", 300);
		service.withIntent(new Intent("reg_start")).startCommand(0, 2);
		waitForPosition(3);
		// The 300 Hz tone matches no song, so its result holds error code 10002.
		assertTrue(result("c.wav").contains("10002"));
		assertEquals(null, result("a.wav"));
	}

	@Test
	public void aFileThatIsNotAudioIsPassedOver() throws Exception {
		Files.write(music("a.txt").toPath(), "not audio".getBytes());
		wav("b.wav", 440);
		Robolectric.buildService(RecognizeService.class).create();
		waitForPosition(2);
		// The text file still advances the position to 2 but gets no result file.
		assertEquals(null, result("a.txt"));
		assertTrue(result("b.wav").contains("月光"));
	}

	@Test
	public void anyOtherCommandCancelsTheScanAndStops() throws Exception {
		wav("a.wav", 440);
		List<Runnable> queued = new ArrayList<>();
		// AsyncTask work is only queued here, so the stop command is handled before any scanning
		// runs.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		ServiceController<RecognizeService> service = Robolectric.buildService(RecognizeService.class).create();
		service.withIntent(new Intent("reg_stop")).startCommand(0, 2);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		// Running the queued work after the stop must neither advance the position nor write a
		// result.
		queued.forEach(Runnable::run);
		assertEquals(0, positions.getPosition());
		assertFalse(new File(Hosts.app().getFilesDir(), "a.wav.json").exists());
	}

}
