/*
 * A plain WeakHashMap subtype: entries drop once their keys become unreachable.
 */
package com.brirebex.musicclient.util;

import java.util.WeakHashMap;

public final class WeakCacheMap extends WeakHashMap {

}
