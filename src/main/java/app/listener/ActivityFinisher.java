/*
 * Wraps a FullAdActivity in a Runnable whose run() finishes that activity, so closing it can be
 * handed off as a task.
 */
package app.listener;

import com.evtavo.whattimeisit.ui.FullAdActivity;

public class ActivityFinisher implements Runnable {

    public final FullAdActivity activity;

    public ActivityFinisher(FullAdActivity fullAdActivity) {
        activity = fullAdActivity;
    }

    public void run() { activity.finish(); }
}
