package com.selrator.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrerel.android.commons.config.BaseConfig;
import com.evrerel.flagship.features.sections.model.Section;

import org.junit.Test;

import java.util.List;

public class SiteServiceConfigTest {

    static final String MENU_JSON = "{\"id\":\"menu\",\"children\":["
            + "{\"id\":\"top\",\"name\":\"Top Stories\",\"path\":\"/top\",\"type\":\"section\"},"
            + "{\"id\":\"politics\",\"name\":\"Politics\",\"nav_name\":\"Pol\",\"path\":\"/politics\",\"type\":\"section\","
            + "\"children\":[{\"id\":\"congress\",\"name\":\"Congress\",\"nav_name\":\"Hill\",\"path\":\"/politics/congress\",\"type\":\"section\"},"
            + "{\"id\":\"polls\",\"name\":\"Polls\",\"path\":\"/politics/polls\",\"type\":\"link\"}]}]}";

    private static SiteServiceConfig parse() throws Exception {
        return (SiteServiceConfig) BaseConfig.configFromJsonString(MENU_JSON, SiteServiceConfig.class);
    }

    @Test
    public void topSectionsListTheConfigTreeWithSectionNames() throws Exception {
        List<Section> sections = parse().getTopSections();

        assertEquals(2, sections.size());
        Section top = sections.get(0);
        assertEquals("top", top.getId());
        assertEquals("Top Stories", top.getName());
        assertEquals("/top", top.getBundleName());
        assertEquals("PAGE_BUILDER", top.getLinkType());
        assertTrue(top.getChildren().isEmpty());

        Section politics = sections.get(1);
        assertEquals("Politics", politics.getName());
        assertEquals("Politics", politics.getNavName());
        List<Section> children = politics.getChildren();
        assertEquals(2, children.size());
        assertEquals("congress", children.get(0).getId());
        assertEquals("Congress", children.get(0).getName());
        assertEquals("/politics/congress", children.get(0).getBundleName());
        assertEquals("Polls", children.get(1).getName());
        assertEquals("WEB", children.get(1).getLinkType());
    }

    @Test
    public void navSectionsPreferNavNamesDownTheTree() throws Exception {
        SiteServiceConfig config = parse();
        List<Section> sections = config.getTopNavSections();

        assertEquals("Top Stories", sections.get(0).getName());
        Section politics = sections.get(1);
        assertEquals("Pol", politics.getName());
        assertEquals("Pol", politics.getNavName());
        assertEquals("Hill", politics.getChildren().get(0).getName());
        assertEquals("Polls", politics.getChildren().get(1).getName());
        // the menu config's children as the main screen reads them
        assertEquals("Hill", config.getSections().get(1).getSections().get(0).asModelSection().getName());
    }
}
