/*
 * Tests WXEntryActivity's main screen. At startup it shows its five buttons, binds a
 * DoresoServiceConnection and starts the service with the action "recognizeservice.start". Its
 * buttons open FunctionActivity and AboutActivity, and the test also checks that each secondary
 * screen gives its content view children.
 */
package com.brirebex.wechatplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.brirebex.wechatplugin.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsTheMainScreenAndBindsRecognition() {
		Activity main = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		for (int id : new int[] { R.id.bt_function, R.id.bt_checkversion, R.id.bt_feedback, R.id.bt_aboutus, R.id.bt_towechat }) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
		// The first bound connection must be the app's DoresoServiceConnection.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0) instanceof DoresoServiceConnection);
		assertEquals("recognizeservice.start", shadowOf(main).getNextStartedService().getAction());
	}

	@Test
	public void mainButtonsOpenTheirScreens() {
		Activity main = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		main.findViewById(R.id.bt_function).performClick();
		assertEquals(FunctionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.bt_aboutus).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		for (Class<? extends Activity> screen : new Class[] { FunctionActivity.class, AboutActivity.class, PhoneActivity.class }) {
			Activity shown = Robolectric.buildActivity(screen).setup().get();
			// A non-empty content frame shows the screen set its layout in onCreate.
			assertTrue(screen.getName(), ((android.view.ViewGroup) shown.findViewById(android.R.id.content)).getChildCount() > 0);
		}
	}

}
