/*
 * Activity that boots the Unity game and keeps the platform SDKs in step with it. The static block
 * loads the native libraries. If the intent lacks the launcher flag, onCreate first checks
 * permissions and expansion files and may hand off to the launcher or the downloader. Otherwise it
 * registers the GCloud lifecycle observers and the MSDK login observer, plays a splash video over
 * Unity and sends "OnStartPermissionCheckPassed" to the Unity "Boot" object once. Later lifecycle,
 * result and intent callbacks are forwarded to those SDKs, and every input path is gated by
 * SSKGameUtility.g_EnableInput.
 */
package com.tencent.tmgp.sskjp;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RelativeLayout;

import com.sskgame.apkexpansion.ApkExpansionUtil;
import com.sskgame.apkexpansion.SampleDownloaderActivity;
import com.sskgame.utility.PermissionListener;
import com.sskgame.utility.PermissionUtil;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.login.MSDKLoginObserver;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.gcloud.msdk.tools.json.JsonSerializable;
import com.tencent.gcloud.plugin.GCloudAppLifecycle;
import com.tencent.tmgp.ICheckPermission;
import com.tencent.tmgp.SSKGameLauncherActivity;
import com.tencent.tmgp.SSKGameUtility;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SSKGamePlayerActivity extends com.unity3d.player.UnityPlayerActivity implements ICheckPermission {

    /**
     * Assigned only in onCreate after the launcher and obb checks pass, so an instance that exits
     * early never becomes the current activity.
     */
    public static SSKGamePlayerActivity CurrentActivity;

    static {
        // These two are loaded directly, so a missing library throws UnsatisfiedLinkError during
        // class initialization; the plugins below go through loadPluginByReflection, which
        // swallows failures.
        System.loadLibrary("BlueDoveMediaRender");
        System.loadLibrary("xlua");
        loadPluginByReflection("TDataMaster");
        loadPluginByReflection("TGPALib");
        loadPluginByReflection("tersafe");
        loadPluginByReflection("gcloud");
        loadPluginByReflection("MSDKCore");
        loadPluginByReflection("HttpDnsPlugin");
        loadPluginByReflection("GemPlugin");
        loadPluginByReflection("apm");

    }

    /**
     * Calls PluginUtils.loadLibrary(String) through reflection, so this compiles and runs even
     * when that class is absent. Any exception from lookup or invocation falls back to
     * System.loadLibrary with the same name, and a failure there is only printed. A library
     * missing on both paths therefore shows up in the log alone, not as a crash here.
     */
    public static void loadPluginByReflection(String packageName) {
        try {
            // load PluginUtils class
            final String className = "com.tencent.gcloud.plugin.PluginUtils";
            Class<?> cls = Class.forName(className);

            final String methodName = "loadLibrary";
            // 反射调用method
            Method method = cls.getDeclaredMethod(methodName, String.class);
            // loadLibrary is invoked as a static method, so the receiver argument is ignored.
            method.invoke(cls, packageName);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                System.loadLibrary(packageName);
            }
            catch(Exception | UnsatisfiedLinkError e1)
            {
                // if has exception, maybe this package not using so...
                // 如果加载异常，可能是没用so的包，把错误吃了
                e1.printStackTrace();
            }
        }
    }


    /**
     * Implemented in one of the native libraries loaded by the static block; onCreate calls it
     * once with this activity's asset manager.
     */
    public static native void cmfile_init(AssetManager asset_mgr);

    /**
     * Pass-through so code that only knows this class can read packaged assets.
     */
    public static byte[] ReadFileInAssets(String fileName){
        return SSKGameUtility.ReadFileInAssets(fileName);
    }

    /**
     * Overlay view and player for the splash video; both are non-null only between showSplash and
     * closeSplash.
     */
    private SurfaceView _videoView;
    private MediaPlayer _player;

    /**
     * Request code passed by GCloudSDKRequestDynamicPermissions; the answer arrives in
     * onRequestPermissionsResult, which forwards every result to the SDKs regardless of code.
     */
    private final int PermissionRequestCode = 100;

    /**
     * request the permissions that are not granted yet
     * @param activity current activity
     * @param deniedList permissions to check
     * @param requestCode request code
     */
    private void RequestPermission(Activity activity, List<String> deniedList, int requestCode) {

        // Null input returns without asking, and null entries are skipped in the loop.
        if (activity == null || deniedList == null) {
            return;
        }
        List<String> deniedListTemp = new ArrayList<String>();
        //get denied list
        for(int i = 0; i < deniedList.size(); i++) {
            String permiss = deniedList.get(i);
            if (permiss == null) {
                continue;
            }
            // Checked against the application context; only permissions not yet granted are kept.
            int isAllow = ContextCompat.checkSelfPermission(activity.getApplicationContext(),
                    permiss);
            // if deny ,add it to deniedListTemp
            if (PackageManager.PERMISSION_GRANTED != isAllow) {
                deniedListTemp.add(permiss);
            }
        }

        // The system dialog appears only when at least one permission is missing; if
        // READ_EXTERNAL_STORAGE is already granted, nothing is requested.
        if (deniedListTemp.size() > 0) {
            //turn list to array
            String[] perssions = deniedListTemp.toArray(new String[deniedListTemp.size()]);
            ActivityCompat.requestPermissions(activity,
                    perssions, requestCode);
        }
    }

    /**
     * Builds a one-entry list and sends it through RequestPermission with code 100.
     */
    private void GCloudSDKRequestDynamicPermissions() {
        List<String> permissions = new ArrayList<String>();

        permissions.add("android.permission.READ_EXTERNAL_STORAGE");

        RequestPermission(this, permissions, PermissionRequestCode);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // The base class builds the Unity player, which UnitySendMessage and the input overrides
        // below depend on, so it must run first.
        super.onCreate(savedInstanceState);

        // set the activity centrally
        ApkExpansionUtil.SetActivity(this);

        // Defaults to false, so any intent without this extra takes the permission and obb checks
        // below.
        boolean isFromLauncher = getIntent().getBooleanExtra("from_launcher", false);
        boolean isNotStartCheckPermission = true;

        if ( !isFromLauncher ) {

            Log.d("SSKGame", "unity activity not frome Launcher.");

            // With permissions missing, this instance hands off to the launcher and returns before
            // any SDK setup. An incoming data URI is copied over with the VIEW action so the
            // launcher can still act on it.
            if (! PermissionUtil.CheckPermissionOnly(this, SSKGameLauncherActivity.sNeedPermissionList)) {
                Log.e("SSKGame", "Not From launcher, and permission check fail! close unity and go to ssk Launcher!!!");
                Intent gotoLauncherIntent = new Intent(getApplicationContext(), SSKGameLauncherActivity.class);
                if ( getIntent() != null && getIntent().getDataString() != null ) {
                    gotoLauncherIntent.setData(Uri.parse(getIntent().getDataString()));
                    gotoLauncherIntent.setAction("android.intent.action.VIEW");
                }
                // runOnUiThread runs the runnable at once when called on the UI thread, as
                // onCreate is, so onBackPressed runs before the launcher is started.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                });

                startActivity(gotoLauncherIntent);
                return;
            }

            // With invalid expansion files, the downloader is started for a result;
            // onActivityResult then finishes this activity whether or not the download succeeded.
            if (! ApkExpansionUtil.CheckObbValidU2017()) {
                Log.e("SSKGame", "Not From launcher, and obb check fail! try to download obb");

                Intent downloadIntent = new Intent(getApplicationContext(), SampleDownloaderActivity.class);
                downloadIntent.putExtra("CloseWhenFinish", true);

                startActivityForResult(downloadIntent, SampleDownloaderActivity.RequestCode);
                return;
            }
        }

        Log.i("SSKGame", "SSKGame onCreate");

        CurrentActivity = this;

        ApkExpansionUtil.InitObb();

        // Observers are added by class name before the lifecycle onCreate call below so that they
        // receive it.
        GCloudAppLifecycle.Instance.addObserverByName("com.tencent.gcloud.GCloudAppLifecycleListener");
        GCloudAppLifecycle.Instance.addObserverByName("com.tencent.tdm.gcloud.lifecycle.PluginReportLifecycle");

        GCloudAppLifecycle.Instance.addObserverByName("com.tencent.gcloud.msdk.core.lifecycle.PluginMSDKLifecycle");
        // Set before the lifecycle onCreate so login results raised during startup reach Unity.
        MSDKPlatform.setLoginObserver(new LoginObserver());

        GCloudAppLifecycle.Instance.onCreate(this, savedInstanceState);

        loadPluginByReflection("MSDKUnityAdapter");

        // isNotStartCheckPermission stays true only if showSplash throws; then no splash listener
        // will report to Unity and the message is sent at the end of onCreate instead.
        try {
            showSplash();

            // the splash callbacks notify Unity once playback ends
            isNotStartCheckPermission = false;
        } catch (Exception e) {
            // Releases whatever showSplash set up before throwing, for example a player created
            // before the view was inflated.
            closeSplash();
            Log.e("SSKGame", "show splash failed " + e.toString());
        }

        cmfile_init(getAssets());

        // Records the screen brightness at startup in g_oriBrightness, with -1 when the window or
        // its parameters are unavailable.
        Window clw = getWindow();
        if (clw != null) {
            WindowManager.LayoutParams layoutParams = clw.getAttributes();
            if (layoutParams != null) {
                SSKGameUtility.g_oriBrightness = layoutParams.screenBrightness;

                // A negative window value means the window follows the system setting. That
                // setting, 0–255, is then read and scaled to 0–1: 128 becomes 128/255 ≈ 0.502. If
                // the setting is missing, the negative window value stays.
                if (layoutParams.screenBrightness < 0) {
                    try {
                        ContentResolver cr = this.getContentResolver();
                        if (cr != null) {
                            int curBrightnessValue = android.provider.Settings.System.getInt(cr, android.provider.Settings.System.SCREEN_BRIGHTNESS);
                            Log.i("SSKGame", "curBrightnessValue is " + curBrightnessValue);
                            SSKGameUtility.g_oriBrightness = curBrightnessValue / 255f;
                        }
                    } catch (android.provider.Settings.SettingNotFoundException e) {
                        Log.i("SSKGame", "No SCREEN_BRIGHTNESS");
                        e.printStackTrace();
                    }
                }

                Log.i("SSKGame", "g_oriBrightness is " + SSKGameUtility.g_oriBrightness);
            } else {
                Log.i("SSKGame", "getScreenBrightness layoutParams is null");
                SSKGameUtility.g_oriBrightness = -1f;
            }
        } else {
            Log.i("SSKGame", "getScreenBrightness window is null");
            SSKGameUtility.g_oriBrightness = -1f;
        }

        SSKGameUtility.StartRecordPss();

        // Reached with true only when the splash failed to start, so Unity gets the boot message
        // exactly here instead of from a splash listener.
        if ( isNotStartCheckPermission ) {
            UnityPlayer.UnitySendMessage("Boot", "OnStartPermissionCheckPassed", "dummy");
        }

        Log.i("SSKGame", "SSKGame onCreate");
    }

    /**
     * Can run more than once because each released object is nulled; it is called from the splash
     * callbacks, from the failure path in onCreate and from onDestroy.
     */
    public void closeSplash() {
        Log.i("SSKGame", "close splash");
        if (_player != null) {
            _player.stop();
            _player.release();
            _player = null;
        }

        if (_videoView != null) {

            // The parent is the container added by addContentView in showSplash; removing the view
            // uncovers the Unity surface.
            ViewGroup videoLayout = (ViewGroup) _videoView.getParent();
            videoLayout.removeView(_videoView);
            _videoView = null;
        }
    }

    private void showSplash() throws Exception {
        // Listeners are attached before prepareAsync so errors and completion during preparation
        // are delivered.
        _player = new MediaPlayer();
        _player.reset();
        _player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.i("SSKGame", "ShowVideo onError" + what + extra);
                // An error during playback still lets the game boot.
                UnityPlayer.UnitySendMessage("Boot", "OnStartPermissionCheckPassed", "dummy");
                closeSplash();
                // Handled: false would make the player call onCompletion too, telling Unity twice.
                return true;

            }
        });
        _player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                UnityPlayer.UnitySendMessage("Boot", "OnStartPermissionCheckPassed", "dummy");
                closeSplash();
                Log.i("SSKGame", "ShowVideo finish");
            }
        });

        // Playback starts only after asynchronous preparation; looping is off so onCompletion can
        // fire and end the splash.
        _player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.i("SSKGame", "ShowView onprepare");
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                mp.start();
                mp.setLooping(false);
            }
        });

        _player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int arg1, int arg2) {
                Log.i("SSKGame", "ShowVideo videosize " + mp.getVideoWidth() + " " + mp.getVideoHeight());

            }

        });
        // Points at the raw splash resource of this package by its id.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash);
        _player.setDataSource(this, uri);

        // Returns at once; the player may be prepared before the surface exists, and
        // surfaceCreated attaches the display when it does.
        _player.prepareAsync();

        Log.i("SSKGame", "ShowVideo " + uri.toString());

        // Inflated at full size and added over Unity's existing content instead of replacing it.
        final View view = getLayoutInflater().inflate(R.layout.videoview, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addContentView(view, params);

        _videoView = findViewById(R.id.videoView);

        // Both flags place this SurfaceView above the Unity surface, so the video is visible while
        // Unity starts underneath.
        _videoView.setZOrderOnTop(true);
        _videoView.setZOrderMediaOverlay(true);

        _videoView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // closeSplash may already have released the player when the surface appears.
                if (null != _player)
                    _player.setDisplay(holder); // render the splash video onto the new surface
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        GCloudAppLifecycle.Instance.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        GCloudAppLifecycle.Instance.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        GCloudAppLifecycle.Instance.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        GCloudAppLifecycle.Instance.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        GCloudAppLifecycle.Instance.onRestart();

        // Registers this activity again, the same call onCreate makes; onDestroy clears it with
        // null.
        ApkExpansionUtil.SetActivity(this);
    }

    @Override
    protected void onDestroy() {
        Log.d("SSKGame", "onDestroy");
        // Releases the splash player and view before the Unity base class tears down.
        closeSplash();
        super.onDestroy();

        GCloudAppLifecycle.Instance.onDestroy();

        ApkExpansionUtil.SetActivity(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.i("SSKGame resultCode", Integer.toString(resultCode));

        super.onActivityResult(requestCode, resultCode, data);

        // The downloader result ends this instance whether or not "Succeed" is set, and it is not
        // forwarded to MSDK or GCloud.
        if ( requestCode == SampleDownloaderActivity.RequestCode ) {
            Log.i("SSKGame", "Obb donwload result: " + (data != null && data.getBooleanExtra("Succeed", false)));
            this.finish();
            return;
        }

        // All other results go to MSDK first, then to the lifecycle observers.
        MSDKPlatform.onActivityResult(requestCode, resultCode, data);
        GCloudAppLifecycle.Instance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MSDKPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GCloudAppLifecycle.Instance.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarded only while a runtime check started by CheckRuntimePermission is still pending.
        if ( null != mRuntimePermissionUtil ) {
            mRuntimePermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("SSKGame", "onNewIntent Begin");
        super.onNewIntent(intent);
        MSDKPlatform.onNewIntent(intent);
        GCloudAppLifecycle.Instance.onNewIntent(intent);
        Log.i("SSKGame", "onNewIntent End");
    }

    /**
     * Both notification kinds go through handleLoginResult, so Unity receives one message type for
     * either.
     */
    private class LoginObserver implements MSDKLoginObserver {
        @Override
        public void onBaseRetNotify(MSDKRet msdkBaseRet) {
            handleLoginResult(msdkBaseRet);
        }

        @Override
        public void onLoginRetNotify(MSDKLoginRet msdkLoginRet) {
            handleLoginResult(msdkLoginRet);
        }

        private void handleLoginResult(MSDKRet ret) {
            MSDKLog.d("mLoginObserver onBaseRetNotify, result = " + formatString(ret));
            // Payload is the method id, the separator "@&@", then the JSON text: an id of 5 gives
            // "5@&@" followed by the JSON.
            UnityPlayer.UnitySendMessage("iTOPMessageCenter", "OnWakeLogin", ret.methodNameID + "@&@" + formatString(ret));
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While input is disabled the event is reported as consumed and never reaches Unity;
        // otherwise it is injected into the Unity player.
        if (SSKGameUtility.g_EnableInput) {
            return mUnityPlayer.injectEvent(event);
        }

        return true;
    }

    // Handle key down input from any source (keyboard, gamepad buttons, remote, etc).
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same gate as onKeyUp.
        if (SSKGameUtility.g_EnableInput) {
            return mUnityPlayer.injectEvent(event);
        }

        return true;
    }

    // Handle key combination events and Unicode character input from any source (keyboard, gamepad buttons, remote, etc).
    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        // Same gate as onKeyUp.
        if (SSKGameUtility.g_EnableInput) {
            return mUnityPlayer.injectEvent(event);
        }

        return true;
    }

    // Handle single touch screen motion events.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same gate as onKeyUp.
        if (SSKGameUtility.g_EnableInput) {
            return mUnityPlayer.injectEvent(event);
        }

        return true;
    }

    // Handle generic motion events from any source (mouse, touchpad, joystick, gamepad, remote control, etc).
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Same gate as onKeyUp.
        if (SSKGameUtility.g_EnableInput) {
            return mUnityPlayer.injectEvent(event);
        }

        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Gating at dispatch level means that, while input is disabled, touches reach no view at
        // all, including the splash overlay.
        if (SSKGameUtility.g_EnableInput) {
            return super.dispatchTouchEvent(ev);
        }

        return true;
    }

    // Dispatch key events only while input is enabled
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true while disabled swallows the event, so the back key does nothing during
        // that time.
        if (SSKGameUtility.g_EnableInput) {
            return super.dispatchKeyEvent(event);
        }

        return true;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {

        // Same gate as dispatchTouchEvent.
        if (SSKGameUtility.g_EnableInput) {
            return super.dispatchGenericMotionEvent(event);
        }

        return true;
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        // Same gate as dispatchTouchEvent.
        if (SSKGameUtility.g_EnableInput) {
            return super.dispatchKeyShortcutEvent(event);
        }

        return true;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // While input is disabled, accessibility services get no text from the view tree.
        if (SSKGameUtility.g_EnableInput) {
            return super.dispatchPopulateAccessibilityEvent(event);
        }

        return true;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        // Same gate as dispatchTouchEvent.
        if (SSKGameUtility.g_EnableInput) {
            return super.dispatchTrackballEvent(event);
        }

        return true;
    }

    /**
     * Null gives an empty string and a serialization failure gives the exception message, so
     * callers never see JSONException.
     */
    public static String formatString(JsonSerializable object) {
        String ret = "";
        try {
            ret = object == null ? "" : object.toJSONString();
        } catch (JSONException e) {
            ret = e.getMessage();
        }
        return ret;
    }

    /**
     * The single runtime permission check in progress, or null. Each listener builds its result
     * string, clears this field and only then notifies Unity, so Unity can start a new check from
     * inside the callback.
     */
    private PermissionUtil mRuntimePermissionUtil = null;

    @Override
    public void CheckRuntimePermission(String[] permissions, String[] texts, String remindTimeKey, PermissionUtil.REMIND_LEVEL remindLevel)
    {
        // A new request while one is pending reports the old one to Unity as "Replaced" and drops
        // it before the new check is created.
        if ( mRuntimePermissionUtil != null ) {
            Log.e("SSKGame", "CheckRuntimePermission reentry!!!");

            String restultStrBak = mRuntimePermissionUtil.MakeResultStr("Replaced");
            mRuntimePermissionUtil = null;

            UnityPlayer.UnitySendMessage("Boot", "OnPermissionCheckCallback", restultStrBak);
        }

        mRuntimePermissionUtil = new PermissionUtil(this, new PermissionListener() {
            @Override
            public void onSucceed() {
                String retStr = mRuntimePermissionUtil.MakeResultStr("Succeed");
                mRuntimePermissionUtil = null;
                UnityPlayer.UnitySendMessage("Boot", "OnPermissionCheckCallback", retStr);
            }

            @Override
            public void onUserCancel()
            {
                String retStr = mRuntimePermissionUtil.MakeResultStr("UserCancel");
                mRuntimePermissionUtil = null;
                Log.i("SSKGame", "CheckRuntimePermission: " + retStr);
                UnityPlayer.UnitySendMessage("Boot", "OnPermissionCheckCallback", retStr);
            }

            @Override
            public void onGotoSetting()
            {
                String retStr = mRuntimePermissionUtil.MakeResultStr("GotoSetting");
                mRuntimePermissionUtil = null;
                Log.i("SSKGame", "CheckRuntimePermission: " + retStr);
                UnityPlayer.UnitySendMessage("Boot", "OnPermissionCheckCallback", retStr);
            }

            @Override
            public void onUserRefuse() {
                String retStr = mRuntimePermissionUtil.MakeResultStr("UserRefuse");
                mRuntimePermissionUtil = null;
                Log.i("SSKGame", "CheckRuntimePermission: " + retStr);
                UnityPlayer.UnitySendMessage("Boot", "OnPermissionCheckCallback", retStr);
            }

            @Override
            public void onUserReuseAndDontRemind() {
                String retStr = mRuntimePermissionUtil.MakeResultStr("ReuseAndDontRemind");
                mRuntimePermissionUtil = null;
                Log.i("SSKGame", "CheckRuntimePermission: " + retStr);
                UnityPlayer.UnitySendMessage("Boot", "OnPermissionCheckCallback", retStr);
            }
        }, permissions, false, remindTimeKey, remindLevel);

        // Texts are set before CheckPermission so they are in place if the check prompts the user.
        mRuntimePermissionUtil.SetText(texts);

        mRuntimePermissionUtil.CheckPermission();
    }
}
