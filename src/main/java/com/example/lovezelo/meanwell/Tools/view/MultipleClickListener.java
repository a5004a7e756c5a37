package com.example.lovezelo.meanwell.Tools.view;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that takes one click and drops those that follow it within a second.
 */
public abstract class MultipleClickListener implements View.OnClickListener {
    private static final long INTERVAL = 1000;
    private long lastClick = -INTERVAL;

    public abstract void singleClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick >= INTERVAL) {
            lastClick = now;
            singleClick(v);
        }
    }
}
