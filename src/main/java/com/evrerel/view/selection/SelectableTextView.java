/*
 * Selectable text whose action mode is built by whatever callback the nearest
 * SelectableRecyclerView ancestor hands out when selection starts. Later action mode events go to
 * that delegate, which is dropped when the mode ends. With no such ancestor, with selection turned
 * off, or with no callback, the mode is still allowed but nothing fills it. The selection can also
 * be read, copied as plain text, or cleared.
 */
package com.evrerel.view.selection;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrerel.view.ITextView;

/**
 * Article text that the reader can select; the selection's action mode is filled by the
 * SelectionCallback of the enclosing SelectableRecyclerView.
 */
public class SelectableTextView extends AppCompatTextView implements ITextView, SelectableView {

    public String key;

    public SelectableTextView(Context context) {
        this(context, null);
    }

    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextIsSelectable(true);
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            ActionMode.Callback delegate;

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                SelectableRecyclerView list = findList();
                // Returning true still lets the action mode start, so the system's own selection
                // menu shows.
                if (list == null || !list.selectionEnabled || list.selectionCallback == null) {
                    return true;
                }
                delegate = list.selectionCallback.onSelectionStarted(SelectableTextView.this, mode);
                // A null delegate still allows the mode; otherwise the delegate decides whether it
                // starts.
                return delegate == null || delegate.onCreateActionMode(mode, menu);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // With no delegate, false reports that nothing in the menu changed.
                return delegate != null && delegate.onPrepareActionMode(mode, menu);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return delegate != null && delegate.onActionItemClicked(mode, item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                if (delegate != null) {
                    delegate.onDestroyActionMode(mode);
                }
                // The delegate is cleared so the next selection asks the list's callback again.
                delegate = null;
            }
        });
    }

    SelectableRecyclerView findList() {
        ViewParent parent = getParent();
        // Walks up until it meets a SelectableRecyclerView, or returns null when the top of the
        // tree is reached first.
        while (parent != null && !(parent instanceof SelectableRecyclerView)) {
            parent = parent.getParent();
        }
        return (SelectableRecyclerView) parent;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void copyTextToClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, getSelectedText()));
    }

    @Override
    public CharSequence getSelectedText() {
        // Start and end swap when text is selected backwards, and both are -1 with no selection;
        // start 7 and end 3 give 3 to 7, and -1 and -1 give an empty string.
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        return getText().subSequence(start, end).toString();
    }

    @Override
    public void resetSelection() {
        if (getText() instanceof Spannable) {
            // Only spannable text can hold a selection, so other text is left as it is.
            Selection.removeSelection((Spannable) getText());
        }
    }
}
