/*
 * Owns the microphone for one capture. run opens it, feeds the shared output stream and the
 * buffer, then waits until stopRecording is called before it ends the buffer. The recorder and its
 * RecognitionThread share three volatile flags: the recognizer clears connecting, stopRecording
 * clears recording, and recognitionEnabled gates every message the recognizer posts. The buffer is
 * ended on both the failure path and the normal path, so the reader is released in either case.
 */
package com.brirebex.musicclient.b;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.brirebex.wechatplugin.DoresoApp;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Records 8000 Hz mono 16-bit audio from the microphone into the Application's output buffer and
 * the AudioBuffer, and posts to the handler: 1003 with each block's volume, 1010 when the 12 s it
 * records at most are full, 1 when the microphone can't be opened. When online, a
 * RecognitionThread streams the same AudioBuffer to the recognition server.
 */
public final class AudioRecorderThread extends Thread {

	static final int SAMPLE_RATE = 8000;
	/**
	 * 1600 bytes is 800 samples, a tenth of a second per block.
	 */
	private static final int BLOCK_SIZE = 1600;
	/**
	 * 192000 bytes: 8000 samples a second, times 2 bytes, times 12 s.
	 */
	private static final int MAX_BYTES = SAMPLE_RATE * 2 * 12;

	/** True until the recognition client has connected (init and start done). */
	public volatile boolean connecting = true;

	private volatile boolean recording = true;
	private volatile boolean recognitionEnabled = true;

	private final AudioBuffer audioBuffer;
	private final Handler handler;
	private final boolean online;
	private final int uploadSize;
	private final Context context;

	public AudioRecorderThread(AudioBuffer audioBuffer, Handler handler, boolean online, int uploadSize, Context context) {
		this.audioBuffer = audioBuffer;
		this.handler = handler;
		this.online = online;
		this.uploadSize = uploadSize;
		this.context = context;
	}

	/** Ends the recording and with it the AudioBuffer. */
	public final synchronized void stopRecording() {
		recording = false;
		notifyAll();
	}

	/** Also drops the recognition, so nothing more is posted. */
	public final void cancelRecording() {
		recognitionEnabled = false;
		stopRecording();
	}

	/** Whether a result may still be delivered. */
	public final boolean isRecognitionEnabled() {
		return recognitionEnabled;
	}

	public final void setRecognitionEnabled(boolean enabled) {
		recognitionEnabled = enabled;
	}

	/** The log10 of the mean absolute sample, 0 for silence. */
	static double volume(byte[] block, int length) {
		long sum = 0;
		for (int i = 0; i + 1 < length; i += 2) {
			// Each sample is a little-endian 16-bit value: the low byte is masked to 0..255 and
			// the high byte keeps its sign. For example, samples 1000 and -1000 give a mean of
			// 1000 and a volume of 3.0.
			sum += Math.abs((short) ((block[i] & 0xff) | (block[i + 1] << 8)));
		}
		// Math.max(1, …) keeps a block shorter than 2 bytes from dividing by zero; such a block
		// reads as silence.
		double mean = sum / (double) Math.max(1, length / 2);
		return mean <= 1 ? 0 : Math.log10(mean);
	}

	@Override
	public final void run() {
		AudioRecord record;
		try {
			int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, BLOCK_SIZE * 2));
			record.startRecording();
		} catch (Exception e) {
			record = null;
		}
		// Construction can throw or leave an uninitialized record, and startRecording can fail
		// without throwing, so both the exception and the recording state are checked.
		if (record == null || record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			handler.sendEmptyMessage(1);
			audioBuffer.end();
			return;
		}
		ByteArrayOutputStream output = DoresoApp.getInstance().getOutputBuffer();
		// The buffer is shared through the Application, so reset drops the previous capture before
		// this one is written.
		output.reset();
		if (online) {
			new RecognitionThread(this, audioBuffer, handler, uploadSize, context).start();
		}
		int total = 0;
		while (recording && total < MAX_BYTES) {
			// The last block shrinks so that total stops exactly at MAX_BYTES; at a total of
			// 191000 it is 1000 bytes.
			byte[] block = new byte[Math.min(BLOCK_SIZE, MAX_BYTES - total)];
			int n = record.read(block, 0, block.length);
			if (n <= 0) {
				break;
			}
			total += n;
			output.write(block, 0, n);
			// A short read is copied to its real length so the reader never sees stale bytes. A
			// fresh array is made each pass, so a block already handed over is never overwritten.
			audioBuffer.write(n == block.length ? block : Arrays.copyOf(block, n));
			handler.obtainMessage(1003, Double.valueOf(volume(block, n))).sendToTarget();
		}
		record.stop();
		record.release();
		if (total >= MAX_BYTES) {
			handler.sendEmptyMessage(1010);
		}
		// The search that follows stops the recording; until then the recognition waits for more.
		synchronized (this) {
			while (recording) {
				try {
					wait();
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		audioBuffer.end();
	}

}
