/*
 * Hand-off queue between one writer and one reader, guarded by the object's own monitor. Both
 * write and end wake a reader that is waiting in read.
 */
package com.brirebex.musicclient.b;

import java.util.LinkedList;

/**
 * The blocks of audio from the recorder to the recognition thread, in order, with an end.
 */
public final class AudioBuffer {

	private final LinkedList<byte[]> blocks = new LinkedList<byte[]>();
	private boolean ended = false;

	final synchronized void write(byte[] block) {
		blocks.add(block);
		notifyAll();
	}

	final synchronized void end() {
		ended = true;
		notifyAll();
	}

	/**
	 * Waits for the next block; null once the buffer has ended and every block was read.
	 */
	final synchronized byte[] read() throws InterruptedException {
		while (blocks.isEmpty() && !ended) {
			wait();
		}
		// poll answers null only when the list is empty, which past the loop means the buffer has
		// ended. Blocks written before end are still read first.
		return blocks.poll();
	}

}
