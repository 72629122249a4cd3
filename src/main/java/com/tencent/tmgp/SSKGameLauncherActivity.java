/*
 * Gates the app's start: first a forced storage permission request, then the main OBB check, then
 * the Unity player. Every permission outcome other than success finishes the launcher. With the
 * OBB missing, the downloader's "Succeed" extra decides between starting the game and finishing.
 * onRequestPermissionsResult must pass the system's results to PermissionUtil, or the request
 * never completes.
 */
package com.tencent.tmgp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sskgame.apkexpansion.ApkExpansionUtil;
import com.sskgame.apkexpansion.SampleDownloaderActivity;
import com.sskgame.utility.PermissionListener;
import com.sskgame.utility.PermissionUtil;
import com.tencent.tmgp.sskjp.R;
import com.tencent.tmgp.sskjp.SSKGamePlayerActivity;

/**
 * The app's start: checks the permissions and the OBB, then starts the Unity player with
 * "from_launcher" and the launch intent's data.
 */
public class SSKGameLauncherActivity extends Activity {

    /**
     * The OBB is read from external storage.
     */
    public static String[] sNeedPermissionList = { Manifest.permission.READ_EXTERNAL_STORAGE };

    private PermissionUtil mPermissionUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before CheckObb, because the OBB check returns false while no activity is set.
        ApkExpansionUtil.SetActivity(this);

        // Forced with EVERY_TIME, so a stored remind time never skips the request, and a refusal
        // that may still be asked again brings the explanation back.
        mPermissionUtil = new PermissionUtil(this, new PermissionListener() {
            @Override
            public void onSucceed() {
                CheckObb();
            }

            @Override
            public void onUserCancel() {
                finish();
            }

            @Override
            public void onGotoSetting() {
                finish();
            }

            @Override
            public void onUserRefuse() {
                finish();
            }

            @Override
            public void onUserReuseAndDontRemind() {
                finish();
            }
        }, sNeedPermissionList, true, "SSKGameLauncherPermission", PermissionUtil.REMIND_LEVEL.EVERY_TIME);
        // The texts go in before CheckPermission, which may show a dialog right away.
        mPermissionUtil.SetText(getResources().getStringArray(R.array.permission_texts));
        mPermissionUtil.CheckPermission();
    }

    private void CheckObb() {
        if (ApkExpansionUtil.CheckObbValidU2017()) {
            StartGame();
            return;
        }
        Intent downloadIntent = new Intent(this, SampleDownloaderActivity.class);
        // Makes the downloader finish as soon as it sets its result, so onActivityResult receives
        // it without any user action.
        downloadIntent.putExtra("CloseWhenFinish", true);
        startActivityForResult(downloadIntent, SampleDownloaderActivity.RequestCode);
    }

    private void StartGame() {
        Intent gameIntent = new Intent(this, SSKGamePlayerActivity.class);
        gameIntent.putExtra("from_launcher", true);
        // A deep link goes on to the player.
        gameIntent.setData(getIntent().getData());
        // The action goes along with the data, so an ACTION_VIEW link reaches the player just as
        // it arrived.
        gameIntent.setAction(getIntent().getAction());
        startActivity(gameIntent);
        // Finishing takes the launcher off the back stack once the player has started.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SampleDownloaderActivity.RequestCode) {
            return;
        }
        // data is null when the downloader ends without a result Intent, and that counts as
        // failure.
        if (data != null && data.getBooleanExtra("Succeed", false)) {
            StartGame();
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this hand-off, PermissionUtil never learns the system's answer.
        mPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
