/*
 * Parses a small menu tree from JSON through BaseConfig into SiteServiceConfig and checks the
 * Section models it produces. The first test reads plain names, paths and link types from
 * getTopSections. The second test reads the same tree through getTopNavSections and getSections,
 * where nav_name takes the place of name at every level that has one.
 */
package com.selrator.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrerel.android.commons.config.BaseConfig;
import com.evrerel.flagship.features.sections.model.Section;

import org.junit.Test;

import java.util.List;

public class SiteServiceConfigTest {

    /**
     * Two top entries. The first, top, has no nav_name and no children. The second, politics, has
     * nav_name Pol and two children: a section with nav_name Hill and a link with no nav_name.
     */
    static final String MENU_JSON = "{\"id\":\"menu\",\"children\":["
            + "{\"id\":\"top\",\"name\":\"Top Stories\",\"path\":\"/top\",\"type\":\"section\"},"
            + "{\"id\":\"politics\",\"name\":\"Politics\",\"nav_name\":\"Pol\",\"path\":\"/politics\",\"type\":\"section\","
            + "\"children\":[{\"id\":\"congress\",\"name\":\"Congress\",\"nav_name\":\"Hill\",\"path\":\"/politics/congress\",\"type\":\"section\"},"
            + "{\"id\":\"polls\",\"name\":\"Polls\",\"path\":\"/politics/polls\",\"type\":\"link\"}]}]}";

    private static SiteServiceConfig parse() throws Exception {
        // Each call parses the JSON afresh, so the two tests share no config object.
        return (SiteServiceConfig) BaseConfig.configFromJsonString(MENU_JSON, SiteServiceConfig.class);
    }

    @Test
    public void topSectionsListTheConfigTreeWithSectionNames() throws Exception {
        List<Section> sections = parse().getTopSections();

        assertEquals(2, sections.size());
        Section top = sections.get(0);
        assertEquals("top", top.id);
        assertEquals("Top Stories", top.name);
        // The JSON path becomes bundleName.
        assertEquals("/top", top.bundleName);
        // Type section maps to PAGE_BUILDER, and type link maps to WEB, as the polls child shows.
        assertEquals("PAGE_BUILDER", top.linkType);
        assertTrue(top.children.isEmpty());

        Section politics = sections.get(1);
        assertEquals("Politics", politics.name);
        // In the plain list, navName holds the plain name Politics, not the JSON nav_name Pol.
        assertEquals("Politics", politics.navName);
        List<Section> children = politics.children;
        assertEquals(2, children.size());
        assertEquals("congress", children.get(0).id);
        assertEquals("Congress", children.get(0).name);
        assertEquals("/politics/congress", children.get(0).bundleName);
        assertEquals("Polls", children.get(1).name);
        assertEquals("WEB", children.get(1).linkType);
    }

    @Test
    public void navSectionsPreferNavNamesDownTheTree() throws Exception {
        SiteServiceConfig config = parse();
        config.getTopSections(); // the plain names, read first, are not what the nav gets
        List<Section> sections = config.getTopNavSections();

        // Top has no nav_name, so its plain name is kept.
        assertEquals("Top Stories", sections.get(0).name);
        Section politics = sections.get(1);
        assertEquals("Pol", politics.name);
        assertEquals("Pol", politics.navName);
        assertEquals("Hill", politics.children.get(0).name);
        // Polls has no nav_name, so it keeps its own name even under a parent that has one.
        assertEquals("Polls", politics.children.get(1).name);
        // the menu config's children as the main screen reads them
        assertEquals("Hill", config.getSections().get(1).getSections().get(0).asModelSection().name);
    }
}
