package com.evrerel.view.menu

/**
 * An entry of the sections menu: id is the section path, title what the menu shows.
 */
open class MenuItem(val id: String, val title: String)
