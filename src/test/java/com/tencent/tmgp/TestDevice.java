/*
 * Prepares the device state the tests rely on: granted permissions, the main OBB on external
 * storage, a playable splash clip, and activities started through their full lifecycle. logs reads
 * back the Android log messages written under a tag, and idle moves the main looper forward in
 * time.
 */
package com.tencent.tmgp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.tencent.tmgp.sskjp.SSKGamePlayerActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The tests' device: the app's state on it, and what the stand-ins logged. */
public class TestDevice {
    /**
     * The single Unity message the tests expect once startup has passed.
     */
    public static final String PASSED = "Boot/OnStartPermissionCheckPassed: dummy";

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grant() {
        shadowOf(app()).grantPermissions(SSKGameLauncherActivity.sNeedPermissionList);
    }

    /** Writes the main OBB, or removes it for null. */
    public static void obb(byte[] content) throws IOException {
        // Gives Robolectric an external storage directory for getObbDir to use.
        ShadowEnvironment.addExternalDir("sdcard");
        // Follows ApkExpansionUtil's main.<versionCode>.<packageName>.obb naming, with version
        // code 1.
        File obb = new File(app().getObbDir(), "main.1." + app().getPackageName() + ".obb");
        if (content == null) {
            obb.delete();
        } else {
            Files.write(obb.toPath(), content);
        }
    }

    /** Lets the device play the splash clip. */
    public static void splash(ShadowMediaPlayer.MediaInfo info) {
        // ShadowMediaPlayer plays only data sources registered through addMediaInfo, and this
        // android.resource URI of R.raw.splash is the key it registers.
        Uri uri = Uri.parse("android.resource://" + app().getPackageName() + "/" + com.tencent.tmgp.sskjp.R.raw.splash);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), uri), info);
    }

    public static Intent fromLauncher() {
        return new Intent(app(), SSKGamePlayerActivity.class).putExtra("from_launcher", true);
    }

    public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // setup runs create, start and resume, so the activity's startup work is done when this
        // returns.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    public static void idle(int seconds) {
        // Advances the main looper's clock and runs the tasks that fall due in that time; 0 runs
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The messages logged under tag; "Unity" for the Unity stand-in's. */
    public static List<String> logs(String tag) {
        // Keeps only the message text of each log entry, in logged order.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
