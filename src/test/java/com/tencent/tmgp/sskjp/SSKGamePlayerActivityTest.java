/*
 * Tests SSKGamePlayerActivity started the way the launcher starts it, with screen brightness, the
 * OBB and a one-second splash prepared in setUp. Results are read mostly from log tags: "Unity"
 * for messages sent to Unity, and "GCloud" and "MSDK" for relayed lifecycle calls. The permission
 * tests drive CheckRuntimePermission through its dialogs and Robolectric's system request, then
 * read the result field of each Boot/OnPermissionCheckCallback message.
 */
package com.tencent.tmgp.sskjp;

import static com.tencent.tmgp.TestDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.sskgame.apkexpansion.ApkExpansionUtil;
import com.sskgame.utility.PermissionUtil.REMIND_LEVEL;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.tmgp.SSKGameUtility;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The player started from the launcher: its start, splash, relays, input gate and Unity's calls. */
@RunWith(RobolectricTestRunner.class)
public class SSKGamePlayerActivityTest {
    private static final String CAMERA = "android.permission.CAMERA";

    private ActivityController<SSKGamePlayerActivity> controller;
    private SSKGamePlayerActivity player;

    @Before
    public void setUp() throws Exception {
        // g_EnableInput is static and one test turns it off, so every test starts with input on.
        SSKGameUtility.g_EnableInput = true;
        // A system brightness of 128 out of 255 is expected back as 128/255, about 0.502, in
        // g_oriBrightness.
        Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        obb(new byte[] { 1 });
        splash(new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(SSKGamePlayerActivity.class, fromLauncher()).setup();
        player = controller.get();
    }

    @Test
    public void startFromLauncherInitialisesTheGame() {
        assertSame(player, SSKGamePlayerActivity.CurrentActivity);
        assertTrue(logs("GCloud").contains("onCreate [com.tencent.gcloud.GCloudAppLifecycleListener, com.tencent.tdm.gcloud.lifecycle."
                + "PluginReportLifecycle, com.tencent.gcloud.msdk.core.lifecycle.PluginMSDKLifecycle]"));
        assertTrue(logs("GCloud").stream().anyMatch(m -> m.startsWith("loadLibrary MSDKUnityAdapter")));
        assertEquals(128 / 255f, SSKGameUtility.g_oriBrightness, 0.0001);
        // A live thread named SSKGamePss shows that the PSS sampling timer was started.
        assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("SSKGamePss")));
    }

    @Test
    public void brightnessComesFromTheWindowUnlessNegative() {
        ActivityController<SSKGamePlayerActivity> other = Robolectric.buildActivity(SSKGamePlayerActivity.class, fromLauncher());
        // Set before setup creates the activity. setUp's player, whose window keeps the default of
        // -1, reported the system setting instead.
        other.get().getWindow().getAttributes().screenBrightness = 0.25f;
        other.setup();
        assertEquals(0.25f, SSKGameUtility.g_oriBrightness, 0.0001);
    }

    @Test
    public void splashPlaysOverUnityUntilItEnds() {
        View video = player.findViewById(R.id.videoView);
        // The video's grandparent holds the UnityPlayer as its first child, so the splash is drawn
        // above Unity.
        assertTrue(((ViewGroup) video.getParent().getParent()).getChildAt(0) instanceof UnityPlayer);
        assertTrue(logs("Unity").isEmpty());
        // Two seconds outlast the 1000 ms clip.
        idle(2);
        assertEquals(Arrays.asList(PASSED), logs("Unity"));
        assertNull(player.findViewById(R.id.videoView));
    }

    @Test
    public void unityHearsTheStartOnceWhenTheSplashErrsOrFails() {
        // Lets setUp's player finish its splash first, so its completion does not land in the
        // loop's logs.
        idle(2);
        ShadowMediaPlayer.MediaInfo erring = new ShadowMediaPlayer.MediaInfo(1000, 0);
        // Makes playback fail halfway through the 1000 ms clip.
        erring.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        for (ShadowMediaPlayer.MediaInfo info : Arrays.asList(erring, null)) {
            // Clears registered media; for null nothing is registered again, so the splash source
            // cannot be played.
            ShadowMediaPlayer.resetStaticState();
            if (info != null) {
                splash(info);
            }
            ShadowLog.clear();
            SSKGamePlayerActivity other = start(SSKGamePlayerActivity.class, fromLauncher());
            idle(2);
            // Each player gives exactly one PASSED, whether the clip errs or never plays.
            assertEquals(Arrays.asList(PASSED), logs("Unity"));
            assertNull(other.findViewById(R.id.videoView));
        }
    }

    @Test
    public void lifecycleIsRelayed() {
        player.onActivityResult(7, 0, null);
        player.onRequestPermissionsResult(8, new String[0], new int[0]);
        controller.newIntent(new Intent()).pause().stop();
        // Cleared here, so the check after restart shows that the player registered itself again.
        ApkExpansionUtil.SetActivity(null);
        controller.restart();
        assertTrue(ApkExpansionUtil.CheckObbValidU2017());
        controller.destroy();
        assertFalse(ApkExpansionUtil.CheckObbValidU2017());
        // Lifecycle messages end with a bracketed listener list; stripping it leaves the event
        // names in call order.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onActivityResult 7", "onRequestPermissionsResult 8", "onNewIntent",
                "onPause", "onStop", "onRestart", "onStart", "onDestroy"),
                logs("GCloud").stream().filter(m -> m.endsWith("]")).map(m -> m.replaceAll(" \\[.*", "")).collect(Collectors.toList()));
        assertEquals(3, logs("MSDK").size());
    }

    @Test
    public void inputIsSwallowedWhileDisabled() {
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // While input is disabled, every dispatch reports the event as consumed.
        SSKGameUtility.g_EnableInput = false;
        assertTrue(player.dispatchKeyEvent(key));
        assertTrue(player.dispatchTouchEvent(touch));
        assertTrue(player.dispatchTrackballEvent(touch));
        assertTrue(player.dispatchPopulateAccessibilityEvent(AccessibilityEvent.obtain()));
        assertTrue(player.onGenericMotionEvent(touch));
        SSKGameUtility.g_EnableInput = true;
        player.dispatchKeyEvent(key);
        player.dispatchTouchEvent(touch);
        // Only the two events sent after re-enabling reached Unity as injectEvent.
        assertEquals(2, logs("Unity").stream().filter(m -> m.startsWith("injectEvent")).count());
    }

    @Test
    public void wakeLoginReachesUnity() {
        controller.newIntent(new Intent().putExtra("openid", "o1").putExtra("token", "t1"));
        // The message is a number, the @&@ separator, then JSON whose methodNameID repeats that
        // number (the \1 back-reference) and whose openID is o1.
        assertTrue(logs("Unity").stream().anyMatch(
                m -> m.matches("iTOPMessageCenter/OnWakeLogin: (\\d+)@&@\\{\"methodNameID\":\\1,.*\"openID\":\"o1\".*")));
    }

    @Test
    public void assetsPluginsAndJson() throws Exception {
        // game.txt in the test assets holds SSKGame and a newline; a missing file gives null
        // instead of throwing.
        assertEquals("SSKGame\n", new String(SSKGamePlayerActivity.ReadFileInAssets("game.txt"), "UTF-8"));
        assertNull(SSKGamePlayerActivity.ReadFileInAssets("missing.txt"));
        SSKGamePlayerActivity.loadPluginByReflection("xlua");
        assertTrue(logs("GCloud").stream().anyMatch(m -> m.startsWith("loadLibrary xlua")));
        MSDKRet ret = new MSDKRet();
        ret.retMsg = "ok";
        assertEquals("ok", new JSONObject(SSKGamePlayerActivity.formatString(ret)).getString("retMsg"));
        // null formats as an empty string.
        assertEquals("", SSKGamePlayerActivity.formatString(null));
        // A JSONException thrown while formatting comes back as its message.
        assertEquals("broken", SSKGamePlayerActivity.formatString(() -> {
            throw new JSONException("broken");
        }));
    }

    private void ask(REMIND_LEVEL level) {
        // The five texts follow PermissionUtil's order (title, explanation, confirm, cancel, open
        // settings), and the remind time is kept under cameraRemind.
        player.CheckRuntimePermission(new String[] { CAMERA }, new String[] { "Camera", "To scan", "OK", "Cancel", "Settings" }, "cameraRemind", level);
    }

    /**
     * idle(0) runs whatever the click posted before the test moves on.
     */
    private void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(0);
    }

    /** Confirms the explanation, then answers the system's request. */
    private void answer(boolean granted, boolean askAgain) {
        click(AlertDialog.BUTTON_POSITIVE);
        // Robolectric sends the system permission request as an activity started for result, with
        // the permission names as an extra.
        Intent request = shadowOf(player).getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[] { CAMERA }, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        if (granted) {
            shadowOf(app()).grantPermissions(CAMERA);
        }
        // askAgain false combined with a denial means the system will not ask again, which leads
        // to the settings dialog.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, askAgain);
        // Replies as the system would, with the names and results in the intent extras.
        shadowOf(player).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] { CAMERA })
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] { granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED }));
    }

    private List<String> results() {
        // Keeps only the result value of each callback JSON, for example Succeed.
        return logs("Unity").stream().filter(m -> m.startsWith("Boot/OnPermissionCheckCallback: "))
                .map(m -> m.replaceAll(".*\"result\":\"(\\w+)\".*", "$1")).collect(Collectors.toList());
    }

    @Test
    public void permissionGrantedInTheSystemDialogSucceeds() {
        ask(REMIND_LEVEL.ONCE_A_DAY);
        answer(true, false);
        // The permission is already granted, so the second ask succeeds without any dialog.
        ask(REMIND_LEVEL.ONCE_A_DAY);
        assertEquals(Arrays.asList("Succeed", "Succeed"), results());
        // The full message holds the result, the remind key, then each permission's current state.
        assertTrue(logs("Unity").contains("Boot/OnPermissionCheckCallback: "
                + "{\"result\":\"Succeed\",\"key\":\"cameraRemind\",\"permissions\":{\"" + CAMERA + "\":true}}"));
    }

    @Test
    public void permissionCancelledRefusedOrReplaced() {
        ask(REMIND_LEVEL.ONCE_A_DAY);
        click(AlertDialog.BUTTON_NEGATIVE);
        ask(REMIND_LEVEL.ONCE_A_DAY);
        // Denied while a rationale can still be shown, and not forced, so the request ends as
        // UserRefuse.
        answer(false, true);
        ask(REMIND_LEVEL.ONCE_A_DAY);
        // The third ask is still open when the fourth comes; only one Replaced result is reported,
        // and the last ask stays open.
        ask(REMIND_LEVEL.ONCE_A_DAY);
        assertEquals(Arrays.asList("UserCancel", "UserRefuse", "Replaced"), results());
    }

    @Test
    public void permissionDeniedForGoodOffersSettingsOrDontRemind() {
        ask(REMIND_LEVEL.ONCE_A_DAY);
        answer(false, false);
        // Confirming the settings dialog opens the app details page and reports GotoSetting.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(player).getNextStartedActivity().getAction());
        ask(REMIND_LEVEL.ONCE_A_DAY);
        answer(false, false);
        // Cancelling the settings dialog stores the current time under cameraRemind and reports
        // ReuseAndDontRemind.
        click(AlertDialog.BUTTON_NEGATIVE);
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        ask(REMIND_LEVEL.ONCE_A_DAY);
        // Within the day, ONCE_A_DAY answers from the stored time, so no new dialog appears.
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
        // EVERY_TIME ignores the stored time and shows the explanation, which is cancelled here.
        ask(REMIND_LEVEL.EVERY_TIME);
        click(AlertDialog.BUTTON_NEGATIVE);
        // A day later the choice holds only under NEVER.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(player);
        // Moves the stored time 25 hours back: 90,000,000 ms is more than the 86,400,000 ms of a
        // day.
        preferences.edit().putLong("cameraRemind", preferences.getLong("cameraRemind", 0) - 25 * 3600 * 1000L).commit();
        ask(REMIND_LEVEL.NEVER);
        ask(REMIND_LEVEL.ONCE_A_DAY);
        // ONCE_A_DAY has expired, so its explanation shows and is cancelled.
        click(AlertDialog.BUTTON_NEGATIVE);
        // Six results, one for each ask, in order.
        assertEquals(Arrays.asList("GotoSetting", "ReuseAndDontRemind", "ReuseAndDontRemind", "UserCancel", "ReuseAndDontRemind", "UserCancel"),
                results());
    }
}
