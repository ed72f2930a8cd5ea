package com.selrator.mainmenu;

/**
 * Implemented by the host activity of the sections menu.
 */
public interface SectionsMenuManagerProvider {
    SectionsMenuManager getSectionsMenuManager();
}
