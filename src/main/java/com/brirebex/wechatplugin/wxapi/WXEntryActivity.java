/*
 * Main screen of the plugin and the entry point WeChat calls back into. onCreate builds the button
 * menu, registers with the WeChat API and passes the launching intent to handleIntent, which
 * dispatches requests to onReq. onNewIntent repeats that for later deliveries to the same
 * instance. A message request from WeChat forwards its extras to RecordActivity. The buttons open
 * other screens, launch WeChat, or start a version check that onStop cancels.
 */
package com.brirebex.wechatplugin.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.util.MusicUtils;
import com.brirebex.wechatplugin.AboutActivity;
import com.brirebex.wechatplugin.FunctionActivity;
import com.brirebex.wechatplugin.IdeaActivity;
import com.brirebex.wechatplugin.R;
import com.brirebex.wechatplugin.RecordActivity;

public class WXEntryActivity extends Activity implements View.OnClickListener,IWXAPIEventHandler {

	private IWXAPI wxApi;
	/**
	 * Set to this activity in onCreate; UpdateCheckTask builds its dialogs and update intent from
	 * it, so it must be set before any click.
	 */
	Context context;
	private UpdateCheckTask updateTask;

	@Override
	public final void onReq(BaseReq req) {
		switch (req.getType()) {
		// Copying the current intent's extras passes WeChat's request data on to RecordActivity,
		// with an extra marking the launch as coming from WeChat; this activity finishes in either
		// branch.
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			if (MusicUtils.isNetworkAvailable(context)) {
				Intent intent = new Intent(context, RecordActivity.class);
				intent.putExtras(getIntent());
				intent.putExtra("Is_FromWechat", "FromWechat");
				startActivity(intent);
			} else {
				Toast.makeText(context, "网络未连接，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
			finish();
			return;
		default:
			break;
		}
	}

	@Override
	public final void onResp(BaseResp resp) {
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_function:
			Intent intent_function = new Intent(context, FunctionActivity.class);
			startActivity(intent_function);
			break;
		case R.id.bt_checkversion:
			// A fresh task is needed on each click because an AsyncTask executes only once; the
			// field keeps the latest one so onStop can cancel it.
			updateTask = new UpdateCheckTask(this);
			updateTask.execute();
			break;
		case R.id.bt_feedback:
			Intent intent_feedback = new Intent(context, IdeaActivity.class);
			startActivity(intent_feedback);
			break;
		case R.id.bt_aboutus:
			Intent intent_aboutus = new Intent(context, AboutActivity.class);
			startActivity(intent_aboutus);
			break;
		case R.id.bt_towechat:
			// A false return is reported to the user as WeChat not being installed.
			if (!wxApi.openWXApp()) {
				Toast.makeText(context, "未安装微信应用...", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		context = this;
		wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		findViewById(R.id.bt_function).setOnClickListener(this);
		findViewById(R.id.bt_towechat).setOnClickListener(this);
		findViewById(R.id.bt_aboutus).setOnClickListener(this);
		findViewById(R.id.bt_feedback).setOnClickListener(this);
		findViewById(R.id.bt_checkversion).setOnClickListener(this);
		// Must come after wxApi is created and registered; a launch by WeChat reaches onReq
		// through this call.
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent in onReq return this intent, so the forwarded extras come from
		// this delivery and not from the first launch.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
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

	@Override
	protected void onStop() {
		super.onStop();
		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no dialog is shown
		// once the activity has stopped; true also interrupts the running fetch.
		if (updateTask != null && !updateTask.isCancelled()) {
			updateTask.cancel(true);
		}
	}

	
}
