/*
 * Shows text and holds a countdown timer set from outside; cancelTimer stops it and clears the
 * field, so calling it twice is harmless.
 */
package com.lorvalor.android.androidlive.countdowntimer.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text that counts down to an event.
 */
public class CountDownTimerTextView extends AppCompatTextView {
    public CountDownTimer timer;

    public CountDownTimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
