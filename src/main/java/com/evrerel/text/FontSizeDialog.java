package com.evrerel.text;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrerel.view.R;

/**
 * Lets the reader pick the article text size on a slider, from 20% smaller to 60% larger than
 * normal in steps of 10%, with a sample that shows the size. OK hands the choice, as a percent
 * adjustment (see GlobalFontAdjustmentSpan), to the listener.
 */
public class FontSizeDialog extends AlertDialog {

    public interface OnFontSizeChangedListener {
        void onFontSizeChanged(int fontSize);
    }

    private static final int MIN_ADJUSTMENT = -20;
    private static final int MAX_ADJUSTMENT = 60;
    private static final int STEP = 10;

    private final SeekBar seekBar;
    private final TextView sampleView;
    private final float normalSize;

    /**
     * @param themeResId the dialog theme, 0 for the default one
     * @param fontSize   the adjustment shown at first; it is rounded to the nearest step
     */
    public FontSizeDialog(Context context, int themeResId, boolean cancelable,
                          final OnFontSizeChangedListener listener, int fontSize) {
        super(context, themeResId);
        setCancelable(cancelable);
        setTitle(R.string.font_size_title);
        sampleView = new TextView(context);
        sampleView.setText(R.string.font_size_sample);
        sampleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        normalSize = sampleView.getTextSize();
        seekBar = new SeekBar(context);
        seekBar.setMax((MAX_ADJUSTMENT - MIN_ADJUSTMENT) / STEP);
        seekBar.setProgress(Math.round((fontSize - MIN_ADJUSTMENT) / (float) STEP));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                showSample();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        showSample();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, 0);
        content.addView(sampleView);
        content.addView(seekBar);
        setView(content);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onFontSizeChanged(getAdjustment());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    private int getAdjustment() {
        return MIN_ADJUSTMENT + seekBar.getProgress() * STEP;
    }

    private void showSample() {
        sampleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize * (100 + getAdjustment()) / 100f);
    }
}
