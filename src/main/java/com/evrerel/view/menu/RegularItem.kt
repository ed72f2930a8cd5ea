package com.evrerel.view.menu

/**
 * A plain section entry of the sections menu.
 */
class RegularItem(id: String, title: String, children: List<MenuItem> = emptyList()) : MenuItem(id, title, children)
