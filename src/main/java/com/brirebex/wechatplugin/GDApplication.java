package com.brirebex.wechatplugin;

import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.brirebex.musicclient.image.ImageLoader;

/**
 * Base application with lazily created shared objects and a list of weakly held low-memory
 * listeners.
 */
public class GDApplication extends Application {

	private static final ThreadFactory threadFactory = new ExecutorThreadFactory();
	
	private ExecutorService executor;
	private ImageLoader imageLoader;
	private ArrayList listeners;


	public GDApplication() {
		listeners = new ArrayList();
	}


	/**
	 * Null listeners are ignored. Listeners are held weakly, so registering one does not keep it
	 * alive.
	 */
	public final void registerOnLowMemoryListener(OnLowMemoryListener listener) {
		if (listener != null)
			listeners.add(new WeakReference(listener));
	}


	/**
	 * The pool is created on the first call, with five threads from the shared factory.
	 */
	public final ExecutorService getExecutor() {
		if (executor == null)
			executor = Executors.newFixedThreadPool(5, threadFactory);
		return executor;
	}


	public final ImageLoader getImageLoader() {
		if (imageLoader == null)
			imageLoader = new ImageLoader(this);
		return imageLoader;
	}


	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// i advances only past live listeners. A cleared reference is removed in place, so the
		// next element shifts into slot i.
		for (int i = 0; i < listeners.size();) {
			OnLowMemoryListener listener = (OnLowMemoryListener) ((WeakReference) listeners.get(i)).get();
			if (listener != null) {
				listener.onLowMemoryReceived();
				i++;
			} else {
				listeners.remove(i);
			}
		}
		
	}
}
