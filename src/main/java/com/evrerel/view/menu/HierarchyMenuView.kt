/*
 * Builds the menu as a vertical stack of text rows, each from one menu item. An optional heading
 * and flat recent entries come first. Then each item is added, followed depth first by its
 * descendants, each level indented one step further. setItems rebuilds every row from scratch, and
 * each item row reports its taps to the listener held at tap time.
 */
package com.evrerel.view.menu

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.evrerel.view.R

/**
 * The sections menu: the recent sections under their heading, then every section with its
 * subsections indented below it, one row each. A tap on a row goes to the section click listener.
 */
class HierarchyMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var listener: SectionClickListener? = null

    init {
        orientation = VERTICAL
    }

    fun setSectionClickListener(listener: SectionClickListener?) {
        this.listener = listener
    }

    fun setItems(items: List<MenuItem>, recents: List<MenuItem>) {
        removeAllViews()
        if (recents.isNotEmpty()) {
            addView(row(context.getString(R.string.menu_recent_sections), 0, R.style.SectionsMenuHeading))
            // Recent entries are added without their children, so they stay one flat row each.
            recents.forEach { addItem(it, 0, false) }
        }
        items.forEach { addItem(it, 0, true) }
    }

    private fun addItem(item: MenuItem, level: Int, withChildren: Boolean) {
        // The row's index among this view's children, counting the heading; with a heading and two
        // recents, the first section row reports 3.
        val position = childCount
        val view = row(item.title, level, R.style.SectionsMenuItem)
        // The listener is read at tap time, so a listener set after setItems still reaches rows
        // built earlier.
        view.setOnClickListener { listener?.onSectionClick(item, position) }
        addView(view)
        if (withChildren) {
            item.children.forEach { addItem(it, level + 1, true) }
        }
    }

    private fun row(title: String, level: Int, style: Int): View {
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        return TextView(context).apply {
            TextViewCompat.setTextAppearance(this, style)
            text = title
            // The left padding grows by 16dp per level: level 0 gets 16dp and level 2 gets 48dp,
            // with 8dp at top and bottom.
            setPadding(padding * (level + 1), padding / 2, padding, padding / 2)
        }
    }
}
