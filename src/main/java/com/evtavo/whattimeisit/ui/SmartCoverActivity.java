/*
 * An activity with no layout. Once attached to a window, it sets flags so the screen turns on,
 * stays on and may lock while on. It then posts a callback to run one second later on the current
 * thread's looper.
 */
package com.evtavo.whattimeisit.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class SmartCoverActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle param) {
        super.onCreate(param);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window winParams = getWindow();
        // getWindow() can be null before a window exists; in that case no flags are set and
        // nothing is posted.
        if (winParams == null) {
            return;
        }
        winParams.addFlags(
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        Handler handler = new Handler(Looper.myLooper());
        Runnable restoreCallback = new Runnable() {
            @Override
            public void run() {
            }
        };
        handler.postDelayed(restoreCallback, 1000);
    }
}
