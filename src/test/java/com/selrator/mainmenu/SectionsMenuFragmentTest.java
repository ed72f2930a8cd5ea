/*
 * Runs SectionsMenuFragment inside a small activity that takes the menu manager from the app's
 * main controller and records each openSection and openCustomSection call. The tests wait for the
 * menu view to fill, read its row titles, click one row, and check which record list received the
 * section, along with its path or link type. The host returns null for the page manager, the pager
 * and the fragment factory.
 */
package com.selrator.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytelio.BGApp;
import com.cytelio.android.R;
import com.evrerel.flagship.features.sections.PageManager;
import com.evrerel.flagship.features.sections.SectionsPagerView;
import com.evrerel.view.menu.HierarchyMenuView;
import com.selrator.SectionsActivity;
import com.selrator.config.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/** The sections menu in a host that records which sections it is asked to open. */
@RunWith(RobolectricTestRunner.class)
public class SectionsMenuFragmentTest {

    /**
     * Activity that implements both host interfaces. Instead of navigating, it appends each opened
     * section to one of two lists that the tests read.
     */
    public static class Host extends AppCompatActivity implements SectionsActivity, SectionsMenuManagerProvider {
        final List<Section> opened = new ArrayList<>();
        final List<Section> openedCustom = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, so the views that follow are inflated with
            // the app's theme attributes.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            // The id android.R.id.content + 1 differs from the window's own content frame, so the
            // fragment is added to this layout.
            content.setId(android.R.id.content + 1);
            setContentView(content);
            // commitNow attaches the fragment at once, so its menu view exists by the time setup
            // returns.
            getSupportFragmentManager().beginTransaction().add(content.getId(), new SectionsMenuFragment()).commitNow();
        }

        @Override
        public void openSection(Section section) {
            opened.add(section);
        }

        @Override
        public void openCustomSection(Section section) {
            openedCustom.add(section);
        }

        @Override
        public SectionsMenuManager getSectionsMenuManager() {
            return ((BGApp) getApplication()).getMainAppController().sectionsMenuManager;
        }

        @Override
        public Observable<? extends PageManager> getPageManager() {
            return null;
        }

        @Override
        public SectionsPagerView getPager() {
            return null;
        }

        @Override
        public com.selrator.DefaultSectionFragmentFactory getSectionFragmentFactory() {
            return null;
        }
    }

    private static HierarchyMenuView shownMenu(Host host) throws InterruptedException {
        HierarchyMenuView menu = host.findViewById(R.id.menu);
        // Waits up to 500 passes of 10 ms (about 5 seconds) for the menu's first row, idling the
        // main looper so the section list can arrive. It returns the menu even if it is still
        // empty, and the assertions then fail.
        for (int i = 0; i < 500 && menu.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return menu;
    }

    private static List<String> titles(HierarchyMenuView menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Each direct child of the menu is read as a TextView row.
            titles.add(((TextView) menu.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    @Test
    public void listsTheConfiguredSectionsAndATapOpensThatSection() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        HierarchyMenuView menu = shownMenu(host);
        List<String> titles = titles(menu);
        // One flat list of rows, with sub-sections such as Local and World following News.
        assertEquals(List.of("Top", "News", "Local", "World", "Sports", "Specials", "Weather", "Science Museum"), titles);

        menu.getChildAt(titles.indexOf("Local")).performClick();
        assertEquals(1, host.opened.size());
        // The section path has no leading slash.
        assertEquals("news/local", host.opened.get(0).getSectionPath());
        assertTrue(host.openedCustom.isEmpty());
    }

    @Test
    public void aWebSectionOpensAsACustomSectionWithItsUrl() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        HierarchyMenuView menu = shownMenu(host);
        List<String> titles = titles(menu);

        menu.getChildAt(titles.indexOf("Science Museum")).performClick();
        assertTrue(host.opened.isEmpty());
        assertEquals(1, host.openedCustom.size());
        Section section = host.openedCustom.get(0);
        assertEquals(Section.Type.WEB, section.getLinkType());
        // For a web section, the path is the full URL: the content_host string followed by the
        // article path.
        assertEquals(host.getString(R.string.content_host) + "/arts/2024/05/05/inside-the-science-museum/", section.getSectionPath());
    }
}
