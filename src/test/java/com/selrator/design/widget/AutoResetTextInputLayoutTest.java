/*
 * Checks that AutoResetTextInputLayout puts an error icon on its EditText when an error is set,
 * and that the next edit clears both the error and the icon.
 */
package com.selrator.design.widget;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoResetTextInputLayoutTest {

    @Test
    public void errorShowsIconUntilTheNextEdit() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        AutoResetTextInputLayout layout = new AutoResetTextInputLayout(activity);
        EditText email = new EditText(activity);
        layout.addView(email);

        layout.setError("Invalid email");
        // Index 2 of the compound drawables is the right-hand drawable, where the error icon is
        // shown.
        assertNotNull(email.getCompoundDrawables()[2]);

        // setText counts as an edit, so no typing is needed to trigger the reset.
        email.setText("reader@example.com");
        assertNull(layout.getError());
        assertNull(email.getCompoundDrawables()[2]);
    }
}
