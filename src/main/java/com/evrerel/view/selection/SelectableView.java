package com.evrerel.view.selection;

/**
 * A view whose selected text can be copied, read and cleared.
 */
public interface SelectableView {

    void copyTextToClipboard();

    CharSequence getSelectedText();

    void resetSelection();
}
