package com.evtavo.whattimeisit.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.listener.ActivityFinisher;

import androidx.appcompat.app.AppCompatActivity;

import com.evtavo.whattimeisit.R;

/**
 * Screen that closes itself shortly after it is shown, by posting an ActivityFinisher built on
 * this activity to the main thread.
 */
public class FullAdActivity extends AppCompatActivity {

    public static Context activityContext = null;

    // A Handler allows you to send and process Message and Runnable objects
    // associated with a thread's MessageQueue
    public Handler delayHandler = null;
    // Represents a command that can be executed
    public Runnable delayedAction = null;

    /**
     * Each call replaces both fields, so delayedAction refers only to the latest post. The delay
     * is in milliseconds.
     */
    public void scheduleDelayedAction(long delay) {
        // Retrieve the Looper associated with the main thread of the current process
        delayHandler = new Handler(Looper.getMainLooper());
        delayedAction = new ActivityFinisher(this);
        if (delayHandler != null) {
            // Causes the Runnable r to be added to the message queue, to be run after the
            // specified amount of time elapses
            delayHandler.postDelayed(delayedAction, delay);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        new StringBuilder().append("[FullAdActivity ]").append("onCreate()").toString();

        setContentView(R.layout.activity_full_ad);
        // The closing runs 100 ms after creation, once the layout has been set.
        scheduleDelayedAction(100);
    }
    @Override
    public void onDestroy() {
        new StringBuilder().append("[FullAdActivity ]").append("onDestroy()").toString();
        super.onDestroy();
    }
}
