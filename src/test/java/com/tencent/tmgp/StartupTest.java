/*
 * Drives the launcher, the OBB downloader and the player's own startup checks under Robolectric.
 * TestDevice grants permissions, writes or deletes the main OBB and starts each activity through
 * its full setup. Each test prepares the device state first, then reads the intents, results and
 * logs that the activities left behind.
 */
package com.tencent.tmgp;

import static com.tencent.tmgp.TestDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.sskgame.apkexpansion.ApkExpansionUtil;
import com.sskgame.apkexpansion.SampleDownloaderActivity;
import com.tencent.tmgp.sskjp.SSKGamePlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher's and the player's startup checks, and the OBB downloader. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private <T extends Activity> T startWithLink(Class<T> activityClass) {
        return start(activityClass, new Intent(Intent.ACTION_VIEW, Uri.parse("ssk://stage/7")).setClass(app(), activityClass));
    }

    private void assertStarted(Class<?> activityClass, Intent intent) {
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
    }

    /**
     * With the permission granted and a one-byte OBB, the launcher goes straight to the player
     * without any dialog.
     */
    @Test
    public void launcherStartsThePlayerWithTheLink() throws Exception {
        grant();
        obb(new byte[] { 1 });
        SSKGameLauncherActivity launcher = startWithLink(SSKGameLauncherActivity.class);
        Intent game = shadowOf(launcher).getNextStartedActivity();
        assertStarted(SSKGamePlayerActivity.class, game);
        assertTrue(game.getBooleanExtra("from_launcher", false));
        assertEquals("ssk://stage/7", game.getDataString());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void launcherAsksAgainWhenRefusedAndFinishesOnCancel() {
        // No permission is granted, so the launcher shows its explanation first.
        SSKGameLauncherActivity launcher = startWithLink(SSKGameLauncherActivity.class);
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        explanation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        assertArrayEquals(SSKGameLauncherActivity.sNeedPermissionList, request.requestedPermissions);
        // A rationale to show means the denial is not final, so the forced request explains again
        // instead of offering the settings.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[0], true);
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(explanation, again);
        assertFalse(launcher.isFinishing());
        // Cancelling the repeated explanation ends the request as a user cancel, which finishes
        // the launcher.
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void downloaderAnswersTheLauncher() throws Exception {
        grant();
        obb(null);
        SSKGameLauncherActivity launcher = startWithLink(SSKGameLauncherActivity.class);
        Intent download = shadowOf(launcher).getNextStartedActivityForResult().intent;
        // Clears the downloader intent, so the later null check sees only what the refusal caused.
        shadowOf(launcher).clearNextStartedActivities();
        // Google Play's licensing refuses, so without the OBB the launcher gives up.
        SampleDownloaderActivity refused = start(SampleDownloaderActivity.class, download);
        assertTrue(refused.isFinishing());
        Intent refusal = shadowOf(refused).getResultIntent();
        assertFalse(refusal.getBooleanExtra("Succeed", true));
        shadowOf(launcher).receiveResult(download, Activity.RESULT_CANCELED, refusal);
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // With an OBB now present, the same intent makes the downloader report success at once.
        obb(new byte[] { 1 });
        SampleDownloaderActivity done = start(SampleDownloaderActivity.class, download);
        assertTrue(done.isFinishing());
        shadowOf(launcher).receiveResult(download, Activity.RESULT_OK, shadowOf(done).getResultIntent());
        assertStarted(SSKGamePlayerActivity.class, shadowOf(launcher).getNextStartedActivity());

        // Without CloseWhenFinish, the downloader sets its result but stays open.
        download.removeExtra("CloseWhenFinish");
        assertFalse(start(SampleDownloaderActivity.class, download).isFinishing());
    }

    @Test
    public void emptyObbIsNotValid() throws Exception {
        // A bare Activity gives ApkExpansionUtil a context from which to resolve the OBB path.
        ApkExpansionUtil.SetActivity(start(Activity.class, null));
        // A zero-length file counts as not valid, and one byte is enough to be valid.
        obb(new byte[0]);
        assertFalse(ApkExpansionUtil.CheckObbValidU2017());
        obb(new byte[] { 1 });
        assertTrue(ApkExpansionUtil.CheckObbValidU2017());
        // With no activity set, the check is false whatever file is present.
        ApkExpansionUtil.SetActivity(null);
        assertFalse(ApkExpansionUtil.CheckObbValidU2017());
    }

    @Test
    public void playerStartedDirectlyWithoutPermissionsGoesToTheLauncher() {
        // The field is static, so it is cleared first; the null check below then means this player
        // never set it.
        SSKGamePlayerActivity.CurrentActivity = null;
        // No permission is granted and no from_launcher extra is set.
        SSKGamePlayerActivity player = startWithLink(SSKGamePlayerActivity.class);
        assertTrue(player.isFinishing());
        Intent launcher = shadowOf(player).getNextStartedActivity();
        assertStarted(SSKGameLauncherActivity.class, launcher);
        assertEquals(Intent.ACTION_VIEW, launcher.getAction());
        assertEquals("ssk://stage/7", launcher.getDataString());
        assertNull(SSKGamePlayerActivity.CurrentActivity);
        // Nothing reached Unity before the player handed over to the launcher.
        assertTrue(logs("Unity").isEmpty());
    }

    @Test
    public void playerStartedDirectlyWithoutObbDownloadsAndFinishesOnAnyResult() throws Exception {
        grant();
        obb(null);
        // A plain intent without from_launcher, with the permission granted and no OBB.
        SSKGamePlayerActivity player = start(SSKGamePlayerActivity.class, new Intent(app(), SSKGamePlayerActivity.class));
        ShadowActivity.IntentForResult download = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(SampleDownloaderActivity.RequestCode, download.requestCode);
        assertTrue(download.intent.getBooleanExtra("CloseWhenFinish", false));
        assertFalse(player.isFinishing());
        // Here the result reports success, and the player still finishes instead of starting the
        // game itself.
        shadowOf(player).receiveResult(download.intent, Activity.RESULT_OK, new Intent().putExtra("Succeed", true));
        assertTrue(player.isFinishing());
        // The downloader's result goes neither to MSDK nor to GCloud.
        assertTrue(logs("MSDK").isEmpty());
        assertFalse(logs("GCloud").stream().anyMatch(m -> m.startsWith("onActivityResult")));
    }
}
