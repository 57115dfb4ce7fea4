/*
 * Empty holder class with no state and no behavior beyond its public no-argument constructor.
 */
package com.brirebex.musicclient.util;

/**
 * Held by the Application for the whole process; it is only constructed.
 */
public final class MusicClientHelper {

	public MusicClientHelper() {
	}

}
