/*
 * Feedback screen. A tap on button1 reads the feedback and phone fields and builds a GET query
 * with the device ID, the app version, the model and the sumChars value of that ID. It then starts
 * a background thread to send the query and closes at once. Without network it shows a toast
 * instead, still closes, and the typed text is lost.
 */
package com.brirebex.wechatplugin;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.util.DeviceInfo;
import com.brirebex.musicclient.util.MusicUtils;

public class IdeaActivity extends Activity implements View.OnClickListener {
	
	private String feedbackText;
	private String phoneText;
	private EditText feedbackEdit, phoneEdit;
	private DeviceInfo uuidHelper;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button1:
        {
            feedbackText = feedbackEdit.getText().toString();
            phoneText = phoneEdit.getText().toString();

            final StringBuffer buffer = new StringBuffer();
            buffer.append("http://music.example/statistic/feedback.php");
            buffer.append("?").append("uuid=").append(uuidHelper.getDeviceId());
            // The version is sent with a wechat: prefix, e.g. version 1.2 becomes wechat:1.2.
            buffer.append("&").append("versionId=").append("wechat:" + DoresoApp.getInstance().getVersionName());
            // Spaces and line breaks become commas, so "a b\nc" is sent as "a,b,c"; both values are
            // percent-escaped as UTF-8, so a & or # stays in its value.
            final String feedbackInfo = feedbackText.replaceAll(" ", ",").replaceAll("\n", ",").replaceAll("\r", ",");
            // Uri.encode turns a remaining & or # into an escape, so it cannot end the parameter
            // early.
            buffer.append("&").append("feedbackInfo=").append(Uri.encode(feedbackInfo));
            buffer.append("&").append("phone=").append(Uri.encode(phoneText));
            buffer.append("&").append("phone_type=").append(DeviceInfo.getModel());
            // xcode carries MusicUtils.sumChars of the same device ID that is sent as uuid.
            buffer.append("&").append("xcode=").append(MusicUtils.sumChars(uuidHelper.getDeviceId()));
			if (MusicUtils.isNetworkAvailable(this)) {
				// The runnable gets the activity and the full buffer, so the request is built on
				// the UI thread and only sent on the new thread.
				new Thread(new IdeaSendRunnable(this, buffer)).start();
			} else
				Toast.makeText(this, "无网络，无法发送反馈信息...", Toast.LENGTH_SHORT).show();
            // finish runs right after the thread starts, so the send keeps running after the
            // screen closes.
            this.finish();
        }
			break;

		  default:  
		        break; 
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.idea);
		final View button = findViewById(R.id.button1);
		button.setOnClickListener(this);
		feedbackEdit = (EditText) findViewById(R.id.edit_idea);
		phoneEdit = (EditText) findViewById(R.id.edit_idea_phone);
		// onClick depends on this helper and the two EditText fields, which exist only after
		// onCreate has run.
		uuidHelper = new DeviceInfo(this);
	}

    @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	Handler handler = new IdeaToastHandler(this);
	
}
