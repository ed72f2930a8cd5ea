/*
 * Robolectric tests for text sizing. The first test wraps a text view's text in a
 * GlobalFontAdjustmentSpan, changes the size through FontSizeManager, and checks that the text
 * gets wider and that the new size is saved to shared preferences. The second test drives
 * FontSizeDialog's seek bar and positive button and checks the size handed to the listener. The
 * static adjustment on GlobalFontAdjustmentSpan is the one piece of state shared between tests, so
 * it is reset after each test.
 */
package com.evrerel.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selrator.articles.FontSizeManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontSizeTest {

    private final AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);

    @After
    public void resetAdjustment() {
        // The field is static, so a size set by one test would otherwise carry into the next and
        // make results depend on test order.
        GlobalFontAdjustmentSpan.fontSizeAdjustment = 0;
    }

    @Test
    public void largerAdjustmentEnlargesArticleText() {
        SpannableString text = new SpannableString("Article text");
        // The span runs from 0 to the text's length, inclusive at both ends, so every character is
        // subject to the adjustment.
        text.setSpan(new GlobalFontAdjustmentSpan(), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        TextView textView = new TextView(activity);
        textView.setText(text);
        // The text view goes under a parent because the manager is given that parent rather than
        // the text view itself.
        FrameLayout root = new FrameLayout(activity);
        root.addView(textView);
        // An UNSPECIFIED spec lets the view take its natural width, so the width grows with the
        // glyph size instead of being clamped.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(unspecified, unspecified);
        int normalWidth = textView.getMeasuredWidth();

        new FontSizeManager(activity).onFontSizeChanged(50, root);
        textView.measure(unspecified, unspecified);

        assertTrue(textView.getMeasuredWidth() > normalWidth);
        // Because the default is 0, a missing preference entry fails the assertion instead of
        // passing by accident.
        assertEquals(50, activity.getSharedPreferences(FontSizeManager.FONT_PREFERENCES, 0)
                .getInt(FontSizeManager.FONT_SIZE, 0));
    }

    @Test
    public void dialogHandsThePickedSizeToTheListener() {
        // MIN_VALUE is a sentinel that no real size matches, so a listener that is never called
        // fails the assertion.
        final int[] picked = {Integer.MIN_VALUE};
        FontSizeDialog dialog = new FontSizeDialog(activity, 0, true, new FontSizeDialog.OnFontSizeChangedListener() {
            @Override
            public void onFontSizeChanged(int fontSize) {
                picked[0] = fontSize;
            }
        }, 0);
        dialog.show();
        SeekBar seekBar = findSeekBar(dialog.getWindow().getDecorView());
        // This moves the bar two steps past wherever the dialog set it. The assertion below
        // expects the result to be 20.
        seekBar.setProgress(seekBar.getProgress() + 2);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any callbacks the click posted before the listener's value
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(20, picked[0]);
    }

    /**
     * Searches depth-first in child order and returns the first SeekBar it finds, or null when the
     * tree has none.
     */
    private static SeekBar findSeekBar(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SeekBar found = findSeekBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
