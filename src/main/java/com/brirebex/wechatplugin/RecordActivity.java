/*
 * Records a short audio sample and shows what was recognized. onResume starts the progress and
 * rotation threads and a 12 s timeout. Recording (switchState(0)) then starts at once, or, while
 * no server address is known, 1 s after host resolution begins. A tap on stop or the timeout calls
 * startSearch, which stops the recorder (state 1) or runs state 3. The recorder gets
 * resultHandler. showResults opens SingleResultActivity for one song or MultiResultActivity for
 * others. Shared state sits in the searching and resultPending flags and the static AppConfig
 * fields. onPause and onStop stop recognition, and onStop also clears the timers and animation.
 */
package com.brirebex.wechatplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.a.Song;
import com.brirebex.musicclient.a.a.SongArrayParser;
import com.brirebex.musicclient.b.AudioBuffer;
import com.brirebex.musicclient.b.AudioRecorderThread;
import com.brirebex.musicclient.b.RecognitionThread;
import com.brirebex.musicclient.util.MusicUtils;
import com.brirebex.musicclient.widget.CircleBottomView;
import com.brirebex.musicclient.widget.RoteView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordActivity extends Activity implements View.OnClickListener {
    /**
     * Raw result text, which showResults strips and parses when exactly one song came back.
     */
    String lastResultJson = "";
    Timer timer;
    /**
     * showResults turns this into Song objects and, for other counts, sends it whole as text to
     * MultiResultActivity.
     */
    JSONArray resultArray = null;
    boolean firstRun = true ;


    /**
     * One-shot task scheduled on each resume. It is cancelled by startSearch, by onStop, and by
     * showResults on error code 10002.
     */
    TimerTask timeoutTask;

    private AudioRecorderThread recorder;
    boolean resultPending = false;
    private int ringCount;

    private Timer secondTimer;
    private TimerTask secondTask;

    private Button cancelButton;
    private Button stopButton;

    private Thread listenThread;
    private Thread rotationThread;
    private Thread searchThread;

    /**
     * True from onResume until the search starts or the activity stops. While it is true, a stop
     * tap starts the search; afterwards a tap only shows the searching toast.
     */
    boolean searching = false;

    Context context;

    /**
     * Static, so each onCreate overwrites it for every instance; 100 holds only until the first
     * onCreate.
     */
    public static  int minSize = 100;
    int littleSize;
    int bigSize;
    int singleSize ;

    private SharedPreferences prefs;

    CircleBottomView circleView;
    int circleProgress;

    int roteProgress;
    RoteView roteView;

    int ringStep;
    int addSize;
    int reduceSize;

    /**
     * Each runnable holds this activity; onResume and startSearch wrap them in new Thread objects
     * on every call.
     */
    Runnable listenRunnable = new ProgressRunnable(this);
    Runnable circleRunnable = new EmptyRunnable(this);
    Runnable roteRunnable = new RotationRunnable(this);
    Runnable searchRunnable = new SearchTimeoutRunnable(this);

    /**
     * Runs when stop is tapped while searching is true. It shows the searching background, starts
     * the search-timeout thread and cancels the 12 s task. With network, a known AppConfig.serverAddress
     * and firstRun it stops recording (state 1); otherwise it goes to state 3.
     */
    final void startSearch() {
        stopButton.setBackgroundDrawable(MusicUtils.getCachedDrawable(R.drawable.record_searching,context));

        // Cleared before anything else, so a second tap or a timeout that arrives later takes the
        // toast path in onClick or does nothing in refresh, instead of searching twice.
        searching = false;
        searchThread = null;
        // A new Thread each time, because a Thread object cannot be started twice.
        searchThread = new Thread(searchRunnable);
        searchThread.start();

        if (timeoutTask != null)
            timeoutTask.cancel();

        if (MusicUtils.isNetworkAvailable(context)) {
            // With network but an empty serverAddress, or with firstRun false, state 3 runs, and
            // that stops recognition only if the shared output buffer already holds data.
            if (!AppConfig.serverAddress.equals("") && firstRun ) {
                switchState(1);
            } else {
                switchState(3);
            }
        } else {
            switchState(3);
        }
    }

    void showToast(String toast){
        Toast myToast = Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG);
        // The toast is centred, with a vertical offset taken from the toast_y dimension.
        myToast.setGravity(Gravity.CENTER, 0, getResources().getDimensionPixelSize(R.dimen.toast_y));
        myToast.show();
    }

    /**
     * Called from onPause, onStop and states 2 and 3, so the recorder may still be null and is
     * checked first.
     */
    final void stopRecognition() {
        if (recorder != null) {
            recorder.stopRecording();
            recorder.cancelRecording();
        }
        searching = false;
        resultPending = false;
    }

    /**
     * The 12 s timer's message: the recording time is up, so the search starts as a tap on stop
     * would while still searching.
     */
    final void refresh() {
        if (searching)
            startSearch();
    }

    /**
     * Marks a result as pending as the search starts. showResults or stopRecognition clears it.
     */
    final void markResultPending() {
        resultPending = true;
    }

    // Opens the single or the multiple result screen for the recognized tracks
    static void showResults(RecordActivity activity) {
        // count caps how many names are joined: at most 2, or fewer when fewer tracks came back.
        // For example, 5 tracks give 2 and 1 track gives 1.
        int count = 2;
        int index = 0;
        StringBuilder builder = new StringBuilder();
        try {
            Song[] tracks = null;
            if (activity.resultArray != null) {
                tracks = SongArrayParser.parseSongs(activity.resultArray);
            }
            if (tracks.length <= 2) {
                count = tracks.length;
            }
            for (; index < count; index++) {
                builder.append(tracks[index].getName()).append("\n");
            }
            // Exactly one track takes the single-result path; zero tracks or more than one fall
            // through to the multi-result screen.
            if (count == 1) {
                // Drops the first and last characters, e.g. [{"name":"x"}] becomes {"name":"x"},
                // so the single element parses as a JSON object.
                activity.lastResultJson = activity.lastResultJson.substring(1, activity.lastResultJson.length() - 1);
                try {
                    JSONObject object = new JSONObject(activity.lastResultJson);
                    // Any error_code returns without opening a result. Only 10002 also cancels the
                    // timers, clears resultPending, shows the no-result toast and finishes.
                    if (object.has("error_code")) {
                        if (object.get("error_code").toString().equals("10002")) {
                            if (activity.timeoutTask != null) {
                                activity.timeoutTask.cancel();
                                activity.timer.cancel();
                            }
                            activity.resultPending = false;
                            Toast.makeText(activity, "网络不给力，没搜到歌曲", Toast.LENGTH_SHORT).show();
                            activity.finish();
                        }
                        return;
                    }
                    activity.resultPending = false;
                    Song track = tracks[0];
                    Intent intent = new Intent(activity.context, SingleResultActivity.class);
                    intent.putExtra("track", track);
                    // This path sends switchwhat 1112 and fromrecord true; the multi-result path
                    // sends 1114.
                    intent.putExtra("switchwhat", 1112);
                    intent.putExtra("fromrecord", true);
                    System.out.println("SHAKE_ISOPEN:"+AppConfig.limit);
                    activity.startActivity(intent);
                    activity.finish();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            activity.resultPending = false;
            Intent intent = new Intent();
            intent.setClass(activity.context, MultiResultActivity.class);
            // The array travels as text under key_sound_result and is parsed again by
            // MultiResultActivity in mode 1114.
            intent.putExtra("key_sound_result", activity.resultArray.toString());
            intent.putExtra("switchwhat", 1114);
            System.out.println("SHAKE_ISOPEN:"+AppConfig.limit);
            activity.startActivity(intent);
            activity.finish();
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 0 starts a recorder and 1 stops the recording. State 2 always stops recognition. Any
     * other value shows the no-result toast and stops recognition only when the app's shared
     * output buffer is non-empty.
     */
    public final void switchState(int state) {
        if (state == 0) {
            final AudioBuffer audioBuffer = new AudioBuffer();
            int uploadSize = 0;
            boolean online;
            // With no active network, networkInfo is null and uploadSize stays 0.
            online = MusicUtils.isNetworkAvailable(context);

            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                // uploadSize is 3000 for Wi-Fi, 3001 for the EDGE, CDMA or GPRS subtypes, and 3002
                // for any other network; the recorder receives it unchanged.
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    uploadSize = 3000;
                } else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
                        || networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA
                        || networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS) {
                    uploadSize = 3001;
                } else {
                    uploadSize = 3002;
                }
            }

            // Each state 0 call creates and starts a new recorder thread and stores it in this
            // field, replacing the previous reference.
            recorder = new AudioRecorderThread(audioBuffer, resultHandler, online, uploadSize, context);
            recorder.start();
        } else if (state == 1) {

            // Stop may be tapped before RecordStartTask has created the recorder: nothing to stop yet.
            if (recorder == null)
                return;
            // The toast reports a connection error when the recorder is still connecting, but the
            // stop below runs either way.
            if(recorder.connecting) {
                Toast.makeText(this, getResources().getString(R.string.connect_error), Toast.LENGTH_LONG).show();
            }

            recorder.stopRecording();

        } else {

            if (state == 2) {
                stopRecognition();
            } else {

                // The buffer is DoresoApp's single shared stream, so its size reflects whatever
                // has been written to it since startup.
                if (DoresoApp.getInstance().getOutputBuffer().size() != 0) {
                    Toast.makeText(this,"网络不给力，没搜到歌曲", Toast.LENGTH_SHORT).show();
                    stopRecognition();
                }

            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The native client is a static field on RecognitionThread, so it is checked for null
        // apart from the recorder.
        if (recorder!=null && RecognitionThread.nativeClient != null && recorder.isRecognitionEnabled()) {
            RecognitionThread.nativeClient.cancel();
        }
        if (recorder != null) {
            recorder.setRecognitionEnabled(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stop_record:
                if (searching)
                    startSearch();
                else{
                    showToast(getResources().getString(R.string.searching));
                }
                break;
            case R.id.btn_cancel:
               // Same shutdown as onBackPressed: cancel native recognition if it is enabled,
               // disable recognition, then finish.
               if (recorder!=null && RecognitionThread.nativeClient != null && recorder.isRecognitionEnabled()) {
                    RecognitionThread.nativeClient.cancel();
                }
                if (recorder != null) {
                    recorder.setRecognitionEnabled(false);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.record_activity);
        context = this;

        // Sizes come from dimension resources through MusicUtils.dpToPx. Writing minSize here
        // changes the static value seen by every instance.
        minSize = MusicUtils.dpToPx(context,getResources().getDimensionPixelSize(R.dimen.record_minisze));
        littleSize = MusicUtils.dpToPx(context,getResources().getDimensionPixelSize(R.dimen.record_little_size));
        bigSize = MusicUtils.dpToPx(context,getResources().getDimensionPixelSize(R.dimen.record_big_size));
        singleSize = MusicUtils.dpToPx(context,getResources().getDimensionPixelSize(R.dimen.record_singleSize));

        addSize = MusicUtils.dpToPx(context,getResources().getDimensionPixelSize(R.dimen.circle_bottom_runnable_add));
        reduceSize = MusicUtils.dpToPx(context,getResources().getDimensionPixelSize(R.dimen.circle_bottom_runnable_reduce));

        // Private preferences file SHAKE; onResume reads the int stored under the same key.
        prefs = getSharedPreferences("SHAKE", Context.MODE_PRIVATE);

        findViewById(R.id.top_img).setBackgroundDrawable(MusicUtils.getCachedDrawable(R.drawable.top_img, context));
        findViewById(R.id.main_top).setBackgroundDrawable(MusicUtils.getCachedDrawable(R.drawable.main_top, context));
        findViewById(R.id.record_whitebg).setBackgroundDrawable(MusicUtils.getCachedDrawable(R.drawable.record_whitebg, context));

        circleView = (CircleBottomView)findViewById(R.id.circlebottomview);
        roteView = (RoteView)findViewById(R.id.roteview);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        stopButton = (Button) findViewById(R.id.stop_record);
        stopButton.setBackgroundDrawable(MusicUtils.getCachedDrawable(R.drawable.record_listening,context));
        stopButton.setOnClickListener(this);

        showToast(getResources().getString(R.string.record_first));

		try {
			// With no Is_FromWechat extra, getStringExtra returns null and endsWith throws. The
			// catch then sets source 2, the same as a value not ending in FromWechat. Only the
			// WeChat case keeps the intent extras in AppConfig.extras.
			if (getIntent().getStringExtra("Is_FromWechat").endsWith("FromWechat")) {
				AppConfig.launchSource = 1;
				AppConfig.extras = this.getIntent().getExtras();
                Log.e("WECHAT","FROM  IS WECHAT ");
			} else {
                Log.e("WECHAT","FROM  IS NOT WECHAT ");
				AppConfig.launchSource = 2;
			}
		} catch (NullPointerException e) {
            Log.e("WECHAT","FROM  IS NOT WECHAT ");
			AppConfig.launchSource = 2;
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        System.runFinalization();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recognition stops whenever the screen leaves the foreground; onStop repeats this and
        // also clears the timers.
        stopRecognition();
        MobclickAgent.onPause(this);
    }

    Handler quietHintHandler = new QuietHintHandler(this);
    /**
     * Handlers are built at field initialization and each holds this activity. resultHandler goes
     * to every recorder created in switchState(0).
     */
    Handler resultHandler = new RecordResultHandler(this);
    Handler stateHandler = new RecordRefreshHandler(this);

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        // AppConfig.limit is reloaded on every resume, defaulting to 10 when the preference is
        // unset.
        AppConfig.limit =  prefs.getInt("SHAKE", 10);
        System.out.println("SHAKE_ISOPEN:"+AppConfig.limit);

        // The Timer is made anew on each resume because onStop cancels the old one, and a
        // cancelled java.util.Timer cannot schedule again.
        searching = true;
        timer = new Timer();
        timeoutTask = new RecordTimeoutTask(this);
        // RecordTimeoutTask runs once after 12000 ms unless startSearch or onStop cancels it first.
        timer.schedule(timeoutTask, 12000);

        listenThread = null;
        // New listen and rotation threads each resume, since the earlier Thread objects cannot be
        // restarted.
        listenThread = new Thread(listenRunnable);
        listenThread.start();
        rotationThread = null;
        rotationThread = new Thread(roteRunnable);
        rotationThread.start();
        // With network and no AppConfig.serverAddress yet, HostResolveTask runs and RecordStartTask fires
        // once after 1000 ms. In every other case recording (state 0) starts at once.
        if (MusicUtils.isNetworkAvailable(context)) {
            if (AppConfig.serverAddress.equals("")) {
                new HostResolveTask(this).execute();
                secondTimer = new Timer();
                secondTask = new RecordStartTask(this);
                secondTimer.schedule(secondTask, 1000);
            } else {
                switchState(0);
            }
        } else {
            switchState(0);
        }

        // Reset on every resume. startSearch uses it together with AppConfig.serverAddress to pick state 1.
        firstRun = true ;
    }
    @Override
    protected void onStop() {
        super.onStop();
        resultPending = false;
        stopRecognition();
        // The null checks cover a stop that arrives before any resume has scheduled the timer.
        if (timeoutTask != null)
            timeoutTask.cancel();
        if (timer != null)
            timer.cancel();

        searching = false;
        // 动画重置
        circleProgress = 0;
        circleView.setRadius(circleProgress);
        ringCount = 0;
        roteProgress = 0;
        roteView.setSweepAngle(roteProgress);
    }

}
