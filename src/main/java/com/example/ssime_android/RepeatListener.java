/*
 * Runs a click on each press and keeps running it while the press lasts, using a main-looper
 * handler as the timer. onTouch stores the pressed view in touchedView, clicks once and queues the
 * repeat runnable. That runnable re-posts itself before each click it makes, so the chain
 * continues until up or cancel removes the queued run. For example, with 400 and 100 as the
 * intervals, clicks fall at 0, 400, 500 and 600 ms for as long as the view is held.
 */
package com.example.ssime_android;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that fires clickListener as soon as the view is pressed, again after
 * initialInterval while it is held, and then every normalInterval until it is released.
 */
public class RepeatListener implements View.OnTouchListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialInterval;
    private final int normalInterval;
    private final View.OnClickListener clickListener;
    private View touchedView;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, normalInterval);
            clickListener.onClick(touchedView);
        }
    };

    public RepeatListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
        this.initialInterval = initialInterval;
        this.normalInterval = normalInterval;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Drops any run left from an earlier press, so two chains never click at once.
                handler.removeCallbacks(repeat);
                touchedView = view;
                view.setPressed(true);
                handler.postDelayed(repeat, initialInterval);
                clickListener.onClick(view);
                // Consuming the down is what makes the view deliver the later up or cancel here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeat);
                view.setPressed(false);
                return true;
        }
        // Moves and any other actions are not consumed and leave the chain running.
        return false;
    }
}
