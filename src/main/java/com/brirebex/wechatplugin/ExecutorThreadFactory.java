/*
 * Thread source for the application's executor; it names each thread so the threads can be told
 * apart.
 */
package com.brirebex.wechatplugin;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the numbered threads of GDApplication's pool.
 */
final class ExecutorThreadFactory implements ThreadFactory {

	private final AtomicInteger count = new AtomicInteger(1);

	@Override
	public final Thread newThread(Runnable runnable) {
		// AtomicInteger keeps the numbers unique when threads are made concurrently. Numbering
		// starts at 1.
		return new Thread(runnable, "GDApplication #" + count.getAndIncrement());
	}

}
