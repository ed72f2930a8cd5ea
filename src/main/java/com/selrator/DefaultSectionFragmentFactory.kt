/*
 * Picks the fragment for a section key. It looks the key up in the app's section configuration and
 * builds a web fragment when the matching section links to the web, and a single-section front
 * fragment otherwise.
 */
package com.selrator

import android.content.Context

import com.selrator.config.Section
import com.selrator.config.SiteServiceConfig
import com.evrerel.flagship.features.sections.BaseSectionFragment
import com.evrerel.flagship.features.sections.SingleSectionFrontFragment

class DefaultSectionFragmentFactory(context: Context) {

  companion object {
    private val TAG = DefaultSectionFragmentFactory::class.java.simpleName
  }

  val context: Context = context.applicationContext

  fun createFragment(sectionId: Int, key: String?, name: String?): BaseSectionFragment {
    var isWeb = false
    // Prefers the sections-bar config and falls back to the site-service config when the first is
    // null or not a SiteServiceConfig.
    var sectionsBarConfig = (context.applicationContext as IMainApp).configManager.sectionsBarConfig as? SiteServiceConfig
    if (sectionsBarConfig == null) {
      sectionsBarConfig = (context.applicationContext as IMainApp).configManager.siteServiceConfig as? SiteServiceConfig
    }

    sectionsBarConfig?.let {
      for (section in it.sections) {
        if (section.sectionPath == key) {
          isWeb = section.linkType == Section.Type.WEB
          break
        }
      }
    }
    // Only the first section whose sectionPath equals key decides the result; no match, or no
    // config, gives the front fragment.
    return if (isWeb) {
      WebSectionFragment().withUrlAndName(key, name)
    } else {
      SingleSectionFrontFragment.create(key, name)
    }
  }
}
