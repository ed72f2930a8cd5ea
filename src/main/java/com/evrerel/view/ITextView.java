package com.evrerel.view;

import android.text.method.MovementMethod;

/**
 * A view that shows article text: text, line spacing, link movement and a key naming its content.
 */
public interface ITextView {

    void setText(CharSequence text);

    void setLineSpacing(float add, float mult);

    void setMovementMethod(MovementMethod movement);

    void setKey(String key);
}
