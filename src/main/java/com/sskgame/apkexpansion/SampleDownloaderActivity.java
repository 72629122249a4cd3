package com.sskgame.apkexpansion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.google.android.vending.licensing.LicenseChecker;

/**
 * Gets the main expansion file from Google Play where it is missing. The result Intent carries
 * boolean "Succeed"; with extra "CloseWhenFinish" the activity finishes with it at once.
 */
public class SampleDownloaderActivity extends Activity {

    public static final int RequestCode = 1001;

    private TextView mStatusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatusText = new TextView(this);
        setContentView(mStatusText);

        if (ApkExpansionUtil.CheckObbValidU2017()) {
            Finish(true, "Expansion file ready");
            return;
        }
        mStatusText.setText("Checking the licence with Google Play");
        new LicenseChecker().checkAccess(new LicenseChecker.Callback() {
            @Override
            public void dontAllow(String reason) {
                Finish(false, "Download refused: " + reason);
            }
        });
    }

    private void Finish(boolean succeed, String status) {
        Log.i("SSKGame", status);
        mStatusText.setText(status);
        setResult(succeed ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("Succeed", succeed));
        if (getIntent().getBooleanExtra("CloseWhenFinish", false)) {
            finish();
        }
    }
}
