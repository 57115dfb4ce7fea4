/*
 * Tests MultiResultActivity's song list and SingleResultActivity's song screen. A new WebStandIn
 * is started for every test and stopped after it; its requests list records the paths asked for,
 * which is how cover downloads are counted. list() builds the list from eight songs, row() and
 * coverOf() wait for views and bitmaps to appear, and song() builds the song screen and waits for
 * its share address. MOON is the only real md5 used here, and MOON_URL is the share address the
 * tests expect for it.
 */
package com.brirebex.wechatplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirebex.musicclient.a.Song;
import com.brirebex.musicclient.a.a.SongArrayParser;
import com.brirebex.stubs.WebStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

	/**
	 * Only the first list song carries this md5; the rest use "nonvalid", so only one cover
	 * address is ever counted.
	 */
	private static final String MOON = "0a1b2c3d4e5f60718293a4b5c6d7e8f9";
	private static final String MOON_URL = "http://music.service.example/share/0a1b2c3d4e5f6071.mp3";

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

	/** The list as RecordActivity opens it, with eight songs. */
	private static ListView list() throws Exception {
		JSONArray songs = new JSONArray();
		for (int i = 0; i < 8; i++) {
			songs.put(new JSONObject().put("name", "歌" + i).put("artist", "人" + i).put("md5", i == 0 ? MOON : "nonvalid"));
		}
		// The extras match those RecordTest asserts on the Intent RecordActivity sends: switchwhat
		// 1114 and the songs as a JSON string.
		Activity activity = Robolectric.buildActivity(MultiResultActivity.class, new Intent().putExtra("switchwhat", 1114)
				.putExtra("key_sound_result", songs.toString())).setup().get();
		return (ListView) activity.findViewById(R.id.lv_result);
	}

	private static View row(ListView list, int position) {
		// Waits until the ListView has at least position + 1 child views before reading one.
		Hosts.waitFor("row " + position, () -> list.getChildCount() > position);
		return list.getChildAt(position);
	}

	private static Bitmap coverOf(View row) {
		ImageView cover = (ImageView) row.findViewById(R.id.recover);
		// Waits until the ImageView's BitmapDrawable holds a bitmap, which happens once the cover
		// has been loaded.
		Hosts.waitFor("the cover", () -> ((BitmapDrawable) cover.getDrawable()).getBitmap() != null);
		return ((BitmapDrawable) cover.getDrawable()).getBitmap();
	}

	private long coverFetches() {
		// Counts only exact matches of the 38x38 cover path for MOON, so fetches for other songs
		// or sizes are not counted.
		return web.requests.stream().filter(r -> r.equals("/imageData/getimg_38_38.php?md5=" + MOON)).count();
	}

	@Test
	public void listShowsSevenRowsWithCoversAndOpensASong() throws Exception {
		ListView list = list();
		// Eight songs go in, but the adapter is expected to show only seven.
		assertEquals(7, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("歌0", ((TextView) first.findViewById(R.id.title)).getText().toString());
		assertEquals("人0", ((TextView) first.findViewById(R.id.artist)).getText().toString());
		// The first row's rank image is expected to come from R.drawable.result_1.
		assertEquals(R.drawable.result_1, shadowOf(((ImageView) first.findViewById(R.id.src)).getDrawable()).getCreatedFromResId());
		Bitmap[] backgrounds = new Bitmap[3];
		for (int i = 0; i < 3; i++) {
			backgrounds[i] = ((BitmapDrawable) row(list, i).findViewById(R.id.result_linear).getBackground()).getBitmap();
		}
		// Row backgrounds alternate: rows 0 and 2 share the very same Bitmap instance, while row 1
		// has a different one.
		assertSame(backgrounds[0], backgrounds[2]);
		assertNotSame(backgrounds[0], backgrounds[1]);
		coverOf(first);
		assertEquals(1, coverFetches());
		list.performItemClick(first, 0, 0);
		Intent opened = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(SingleResultActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("歌0", ((Song) opened.getSerializableExtra("track")).getName());
	}

	@Test
	public void lowMemoryDropsTheCachedCovers() throws Exception {
		// Each list() call builds a new activity, so the second cover must come from a cache that
		// outlives the first list, keeping fetches at 1.
		coverOf(row(list(), 0));
		coverOf(row(list(), 0));
		assertEquals(1, coverFetches());
		// After the application's onLowMemory, the third list must download the cover again,
		// raising the count to 2.
		Hosts.app().onLowMemory();
		coverOf(row(list(), 0));
		assertEquals(2, coverFetches());
	}

	@Test
	public void aMissingResultShowsAnEmptyList() {
		// Without a key_sound_result extra, the list is expected to be empty rather than fail.
		Activity activity = Robolectric.buildActivity(MultiResultActivity.class, new Intent().putExtra("switchwhat", 1114)).setup().get();
		assertEquals(0, ((ListView) activity.findViewById(R.id.lv_result)).getAdapter().getCount());
	}

	@Test
	public void aMissingKeyOfASongReadsAsEmpty() throws Exception {
		// A song with only a name must read its missing artist and image as empty strings, not
		// null.
		Song song = SongArrayParser.parseSongs(new JSONArray("[{\"name\": \"x\"}]"))[0];
		assertEquals("", song.getArtist());
		assertEquals("", song.getImage());
	}

	private static SingleResultActivity song(Song song) {
		SingleResultActivity activity = Robolectric.buildActivity(SingleResultActivity.class,
				new Intent(Hosts.app(), SingleResultActivity.class).putExtra("track", song)).setup().get();
		// musicUrl starts out empty and is filled in later, so callers read it only after this
		// wait.
		Hosts.waitFor("the share address", () -> !activity.musicUrl.isEmpty());
		return activity;
	}

	@Test
	public void oneSongShowsItsCoverNamesAndShareAddress() {
		SingleResultActivity activity = song(new Song("月光", "", MOON));
		assertEquals("月光", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		// An empty artist is shown as "unKnown".
		assertEquals("unKnown", ((TextView) activity.findViewById(R.id.artist)).getText().toString());
		assertEquals(MOON_URL, activity.musicUrl);
		Hosts.waitFor("the cover", () -> activity.cover != null);
		assertTrue(web.requests.contains("/imageData/getimgTop.php?&md5=" + MOON));
	}

	private static int icon(View button) {
		// The play button's state is read from the resource its background drawable was created
		// from.
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	@Test
	public void previewPlaysAndStops() {
		// Registers MOON_URL with ShadowMediaPlayer as 60000 ms long with no preparation delay, so
		// the player can open the share address.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MOON_URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
		SingleResultActivity activity = song(new Song("月光", "林一", MOON));
		View play = activity.findViewById(R.id.play);
		View loading = activity.findViewById(R.id.loading_window);
		play.performClick();
		// The loading view appears on the click, before playback starts.
		assertEquals(View.VISIBLE, loading.getVisibility());
		// Once playing, the button shows R.drawable.play; a second click must switch it to
		// R.drawable.pause.
		Hosts.waitFor("playback", () -> icon(play) == R.drawable.play);
		assertEquals(View.GONE, loading.getVisibility());
		play.performClick();
		assertEquals(R.drawable.pause, icon(play));
	}

	@Test
	public void previewErrorShowsPauseAndHidesLoading() {
		ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(60000, 0);
		// Schedules a media error (what 1, extra 0) at offset 0, so playback fails as soon as it
		// starts.
		broken.scheduleErrorAtOffset(0, 1, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MOON_URL), broken);
		SingleResultActivity activity = song(new Song("月光", "林一", MOON));
		View play = activity.findViewById(R.id.play);
		play.performClick();
		Hosts.waitFor("the error", () -> icon(play) == R.drawable.pause);
		assertEquals(View.GONE, activity.findViewById(R.id.loading_window).getVisibility());
	}

	@Test
	public void thirdButtonOpensTheMusicClientOrItsPage() {
		// With checkActivities on, Robolectric throws for Intents that no activity resolves, so a
		// browser with a VIEW filter for http is registered first.
		shadowOf(Hosts.app()).checkActivities(true);
		ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
		shadowOf(Hosts.app().getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(Hosts.app().getPackageManager()).addIntentFilterForActivity(browser, web);
		SingleResultActivity activity = song(new Song("月光", "林一", MOON));
		activity.findViewById(R.id.to_doreso).performClick();
		// Without the music client installed, the button opens a VIEW Intent; once the client's
		// MainActivity is registered, the same button launches that component instead.
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		ComponentName client = new ComponentName("com.brirebex.musicclient", "com.brirebex.musicclient.MainActivity");
		shadowOf(Hosts.app().getPackageManager()).addActivityIfNotPresent(client);
		activity.findViewById(R.id.to_doreso).performClick();
		assertEquals(client, shadowOf(activity).getNextStartedActivity().getComponent());
	}

}
