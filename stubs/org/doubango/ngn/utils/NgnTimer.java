// Stand-in for doubango's NgnTimer: a java.util.Timer whose schedule calls log instead of throwing when the timer
// or the task was cancelled before (the callers reschedule the same timer and task on every call).
package org.doubango.ngn.utils;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class NgnTimer extends Timer {
    @Override
    public void schedule(TimerTask task, long delay, long period) {
        try {
            super.schedule(task, delay, period);
        } catch (IllegalStateException e) {
            Log.w("NgnTimer", "not scheduled: " + e.getMessage());
        }
    }
}
