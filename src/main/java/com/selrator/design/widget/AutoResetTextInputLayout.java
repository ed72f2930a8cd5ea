/*
 * Text input layout that shows an error icon at the end of its EditText and switches the text to
 * an error appearance whenever an error is set. Setting a null or empty error removes the icon and
 * restores the default appearance. Both appearance ids come from XML attributes read once in the
 * constructor. Any EditText child added later gets a watcher that clears the error as soon as its
 * text changes, so the error state resets when the user types.
 */
package com.selrator.design.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.TintTypedArray;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.selrator.maincontroller.R;

public class AutoResetTextInputLayout extends TextInputLayout {

    /**
     * Resource id from the error_text_appearance attribute, 0 when the attribute is not set.
     */
    public final int errorTextAppearance;
    public final int textAppearance;
    public final Drawable errorDrawable;

    public AutoResetTextInputLayout(final Context context) {
        this(context, null);
    }

    public AutoResetTextInputLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResetTextInputLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.AutoResetTextInputLayout);
        errorTextAppearance = a.getResourceId(R.styleable.AutoResetTextInputLayout_error_text_appearance, 0);
        textAppearance = a.getResourceId(R.styleable.AutoResetTextInputLayout_default_text_appearance, 0);
        errorDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_input_error);
        // setCompoundDrawables draws with the drawable's own bounds, so without this the icon
        // would have zero size.
        errorDrawable.setBounds(0, 0, errorDrawable.getIntrinsicWidth(), errorDrawable.getIntrinsicHeight());
        // The typed array is recycled only after both ids have been read.
        a.recycle();
    }

    public final TextWatcher emailClearErrorTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // Checking first avoids calling setError on every keystroke when there is no error to
            // clear.
            if (!TextUtils.isEmpty(getError())) {
                setError(null);
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {
        }

    };

    @Override
    public void setError(final CharSequence error) {
        // The layout's own error display is updated first; with no EditText yet only that part
        // runs.
        super.setError(error);
        final EditText editText = getEditText();
        if (editText == null) {
            return;
        }
        // Null and empty strings both count as clearing the error.
        if (TextUtils.isEmpty(error)) {
            editText.setCompoundDrawables(null, null, null, null);
            setTextAppearance(textAppearance);
        } else {
            editText.setCompoundDrawables(null, null, errorDrawable, null);
            setTextAppearance(errorTextAppearance);
        }
    }

    private void setTextAppearance(final int appearance) {
        final EditText editText = getEditText();
        if (editText == null) {
            return;
        }
        // The int-only setTextAppearance exists from API 23; older versions need the context
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            editText.setTextAppearance(appearance);
        } else {
            //noinspection deprecation
            editText.setTextAppearance(getContext(), appearance);
        }
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Any EditText child gets the watcher, not only email fields, and starts in the default
        // appearance.
        if (child instanceof EditText) {
            ((EditText) child).addTextChangedListener(emailClearErrorTextWatcher);
            setTextAppearance(textAppearance);
        }
    }

}
