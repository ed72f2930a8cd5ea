/*
 * Shows a story's byline with settable gravity.
 */
package com.evrerel.flagship.features.pagebuilder;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrerel.flagship.features.sections.model.Signature;

/**
 * A story's byline.
 */
public class CellBylineView extends AppCompatTextView {
    public CellBylineView(Context context) {
        super(context);
    }

    public CellBylineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null signature clears any earlier byline rather than keeping it.
     */
    public void setSignature(Signature signature) {
        setText(signature == null ? null : signature.getByLine());
    }

    /**
     * Only sets the gravity, under the same name the other cell views use for it.
     */
    public void setTextGravity(int gravity) {
        setGravity(gravity);
    }
}
