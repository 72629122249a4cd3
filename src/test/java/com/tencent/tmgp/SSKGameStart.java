package com.tencent.tmgp;

import static com.tencent.tmgp.TestDevice.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as Android would: installed with its main OBB and its permissions granted, the
 * MAIN activity launched, each activity it starts started in turn, and time run past the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class SSKGameStart {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        grant();
        obb(new byte[] { 1 });
        splash(new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        while (intent != null) {
            Activity activity = TestDevice.start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        idle(2);
    }
}
