package com.evrerel.text;

import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scales article text by the reader's font size choice: the size grows by fontSizeAdjustment
 * percent (0 keeps it, 20 makes it 1.2 times as large, -10 0.9 times).
 */
public class GlobalFontAdjustmentSpan extends MetricAffectingSpan {

    public static int fontSizeAdjustment;

    /**
     * Sets the adjustment and lays out again the text under rootView that carries this span; lists
     * bind their rows again.
     */
    public static void onTextSizeChanged(int adjustment, View rootView) {
        fontSizeAdjustment = adjustment;
        refresh(rootView);
    }

    private static void refresh(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            ((RecyclerView) view).getAdapter().notifyDataSetChanged();
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text instanceof Spanned
                    && ((Spanned) text).getSpans(0, text.length(), GlobalFontAdjustmentSpan.class).length > 0) {
                textView.setText(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                refresh(group.getChildAt(i));
            }
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTextSize(paint.getTextSize() * (100 + fontSizeAdjustment) / 100f);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        updateMeasureState(paint);
    }
}
