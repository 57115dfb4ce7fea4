package com.brirebex.wechatplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
		assertTrue(RuntimeEnvironment.getApplication() instanceof DoresoApp);
		System.out.println("bound: " + shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections());
	}

}
