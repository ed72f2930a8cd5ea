package com.evrerel.view.menu

/**
 * Told of a tap on an entry of the sections menu, with the entry's row in the menu.
 */
interface SectionClickListener {
    fun onSectionClick(item: MenuItem, position: Int)
}
