package com.selrator;

import android.content.Context;

import com.selrator.config.Section;
import com.selrator.content.MenuFactory;
import com.evrerel.view.menu.MenuItem;
import com.evrerel.view.menu.RegularItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Menu factory with no sections of its own; subclasses read them from a config and turn each
 * config section into its menu item with sectionToMenuItem.
 */
public class DefaultMenuFactory implements MenuFactory {
    public final Context context;

    public final Func1<Section, Observable<MenuItem>> sectionToMenuItem = new Func1<Section, Observable<MenuItem>>() {
        @Override
        public Observable<MenuItem> call(Section section) {
            return Observable.just(menuItemOf(section));
        }
    };

    /**
     * The section's entry, with the entries of its subsections as its children.
     */
    public static MenuItem menuItemOf(Section section) {
        String title = section.getSectionNavName() != null ? section.getSectionNavName() : section.getSectionName();
        List<MenuItem> children = new ArrayList<>();
        if (section.getSections() != null) {
            for (Section child : section.getSections()) {
                children.add(menuItemOf(child));
            }
        }
        return new RegularItem(section.getSectionPath(), title, children);
    }

    public DefaultMenuFactory(Context context) {
        this.context = context;
    }

    @Override
    public Observable<List<MenuItem>> getMenuSections() {
        return Observable.<List<MenuItem>>just(new ArrayList<MenuItem>());
    }
}
