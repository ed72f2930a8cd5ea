package com.selrator.config;

import com.google.gson.annotations.SerializedName;
import com.evrerel.android.commons.config.BaseConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class SiteServiceConfig extends BaseConfig implements Serializable {
    /**
     * Raw config tree from the JSON key "children"; null when absent.
     */
    @SerializedName("children")
    public List<Section> sections;

    @SerializedName("id")
    public String sectionId;

    /**
     * Filled once by the first call to getTopSections, then returned by it.
     */
    public List<com.evrerel.flagship.features.sections.model.Section> sectionsCache;

    private transient List<com.evrerel.flagship.features.sections.model.Section> navSectionsCache;

    public final List<Section> getSections() {
        return this.sections;
    }

    /**
     * Converts sections from the config model to that used by the app
     *
     * @param src            tree to convert
     * @param dst            list the converted sections are added to
     * @param topNavSettings whether the nav name is preferred over the section name
     * @return dst with the converted values added
     */
    public final List<com.evrerel.flagship.features.sections.model.Section> extractSections(List<Section> src,
                                                                                    List<com.evrerel.flagship.features.sections.model.Section> dst,
                                                                                    boolean topNavSettings) {
        // A null src adds nothing and returns dst unchanged.
        if (src != null) {
            for (Section srcTree : src) {
                //Uses the section name for both the name and the nav title if there is no nav name
                String navName = topNavSettings && (srcTree.getSectionNavName() != null) ? srcTree.getSectionNavName() : srcTree.getSectionName();
                // The chosen name is passed as both title arguments; children are converted with
                // the same topNavSettings, and linkType is kept as its enum name or null.
                com.evrerel.flagship.features.sections.model.Section
                   config = new com.evrerel.flagship.features.sections.model.Section(
                        srcTree.getSectionPath(),
                        navName,
                        navName,
                        extractSections(srcTree.getSections(), new ArrayList<>(), topNavSettings),
                        (srcTree.getLinkType() != null ? srcTree.getLinkType().name() : null),
                        srcTree.getSectionId()
                );
                // dst is modified in place, so it must accept add; an unmodifiable list would
                // throw.
                dst.add(config);
            }
        }

        return dst;
    }

    public final List<com.evrerel.flagship.features.sections.model.Section> getTopSections() {
        List<com.evrerel.flagship.features.sections.model.Section> localSections = null;
        // The cached list itself is returned, so changes callers make to it show in later calls.
        if (this.sectionsCache != null) {
            return this.sectionsCache;
        } else {
            localSections = new ArrayList<>();
            // Null sections yield an empty list, which is cached as well.
            extractSections(this.sections, localSections, false);
            this.sectionsCache = localSections;
            return localSections;
        }
    }

    public final List<com.evrerel.flagship.features.sections.model.Section> getTopNavSections() {
        List<com.evrerel.flagship.features.sections.model.Section> localSections = null;
        if (this.navSectionsCache != null) {
            return this.navSectionsCache;
        } else {
            localSections = new ArrayList<>();
            extractSections(this.sections, localSections, true);
            this.navSectionsCache = localSections;
            return localSections;
        }
    }
}
