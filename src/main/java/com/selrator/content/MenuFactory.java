package com.selrator.content;

import com.evrerel.view.menu.MenuItem;

import java.util.List;

import rx.Observable;

/**
 * Builds the items of the sections menu.
 */
public interface MenuFactory {
    Observable<List<MenuItem>> getMenuSections();
}
