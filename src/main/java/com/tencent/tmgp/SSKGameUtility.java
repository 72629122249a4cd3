package com.tencent.tmgp;

import android.os.Debug;
import android.util.Log;

import com.tencent.tmgp.sskjp.SSKGamePlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class SSKGameUtility {

    // Unity sets it false to block all input of the player.
    public static boolean g_EnableInput = true;

    // Screen brightness when the player started, 0 to 1, or -1 when unknown.
    public static float g_oriBrightness;

    // Highest PSS of this process seen since StartRecordPss, in KB.
    public static long g_MaxPss;

    private static Timer s_PssTimer;

    /**
     * The whole file from the running game's assets, or null when it can't be read.
     */
    public static byte[] ReadFileInAssets(String fileName) {
        try (InputStream in = SSKGamePlayerActivity.CurrentActivity.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            Log.e("SSKGame", "ReadFileInAssets " + fileName + " failed: " + e);
            return null;
        }
    }

    /**
     * Samples this process's PSS every few seconds, once per process, and logs each new highest
     * value.
     */
    public static synchronized void StartRecordPss() {
        if (s_PssTimer != null) {
            return;
        }
        s_PssTimer = new Timer("SSKGamePss", true);
        s_PssTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long pss = Debug.getPss();
                if (pss > g_MaxPss) {
                    g_MaxPss = pss;
                    Log.i("SSKGame", "max pss " + pss + " KB");
                }
            }
        }, 0, 5000);
    }
}
