/*
 * Host contract for screens that open sections, adding plain and custom section opening to
 * PageManagerProvider.
 */
package com.selrator;

import com.selrator.config.Section;
import com.evrerel.flagship.features.sections.PageManagerProvider;

public interface SectionsActivity extends PageManagerProvider {

    void openSection(Section section);

    void openCustomSection(Section section);


}
