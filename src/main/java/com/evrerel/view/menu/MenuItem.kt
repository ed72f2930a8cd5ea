package com.evrerel.view.menu

/**
 * An entry of the sections menu: id is the section path, title what the menu shows, children the
 * subsections listed under it.
 */
open class MenuItem(val id: String, val title: String, val children: List<MenuItem> = emptyList())
