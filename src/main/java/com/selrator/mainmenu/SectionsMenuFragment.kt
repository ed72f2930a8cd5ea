/*
 * Shows a hierarchical section menu inside a SectionsActivity and opens whichever section the user
 * taps. On resume it gets the manager from the host context, pairs the menu sections with the
 * recent-section items, and hands both to the menu view; the subscription is released on pause. A
 * tap is mapped back to its config Section by a depth-first search on sectionPath. A custom link
 * type goes to openCustomSection, while any other section opens normally and is pushed to the
 * recent-sections repository.
 */
package com.selrator.mainmenu

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.selrator.IMainApp
import com.selrator.SectionsActivity
import com.selrator.config.Section
import com.selrator.config.SiteServiceConfig
import com.selrator.content.ContentManager
import com.selrator.maincontroller.R
import com.evrerel.view.menu.HierarchyMenuView
import com.evrerel.view.menu.MenuItem
import com.evrerel.view.menu.SectionClickListener
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class SectionsMenuFragment : Fragment() {

    lateinit var menu: HierarchyMenuView

    /**
     * Prefers the site service config and falls back to the sections menu config. It returns null
     * when the app is not an IMainApp or neither config is set.
     */
    private fun findSectionOf(item: MenuItem): Section? {
        val app = context?.applicationContext as? IMainApp
        val configManager = app?.configManager
        val sectionConfig = configManager?.siteServiceConfig ?: configManager?.sectionsMenuConfig
        val sections = (sectionConfig as SiteServiceConfig?)?.sections
        return findSectionInSections(item, sections)
    }

    /**
     * Pre-order depth-first search: each section is checked before its children, and the first
     * match in list order wins. A null or empty list yields null.
     */
    fun findSectionInSections(item: MenuItem, sections: List<Section>?): Section? {
        if (sections != null) {
            sections.forEach {
                section ->
                if (section.sectionPath == item.id) {
                    return section
                } else {
                    val result = findSectionInSections(item, section.sections)
                    if (result != null) {
                        return result
                    }
                }
            }
        }
        return null
    }

    /**
     * Both onAttach overloads reject any host other than SectionsActivity before calling super.
     */
    override fun onAttach(context: Context) {
        if (context !is SectionsActivity) {
            throw IllegalStateException("${SectionsActivity::class} instance is expected")
        } else {
            super.onAttach(context)
        }
    }

    override fun onAttach(activity: Activity) {
        if (activity !is SectionsActivity) {
            throw IllegalStateException("${SectionsActivity::class} instance is expected")
        } else {
            super.onAttach(activity)
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        Log.d(SectionsMenuFragment::class.java.simpleName, "OnCreate: ${SectionsMenuFragment::class.java.simpleName}")
        return inflater.inflate(R.layout.fragment_sections_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigns the lateinit menu that the onResume subscriber writes to.
        menu = view.findViewById<HierarchyMenuView>(R.id.menu)!!
        menu.setSectionClickListener(object : SectionClickListener {
            override fun onSectionClick(item: MenuItem, position: Int) {
                // A tap on an item with no matching section is ignored.
                val section = findSectionOf(item) ?: return
                // A null linkType and PAGE_BUILDER both take the regular path.
                if (section.linkType != null && section.linkType != Section.Type.PAGE_BUILDER) {
                    openCustomSection(section)
                } else {
                    openRegularSection(section, item)
                }
            }
        })
    }

    private var subscription: Subscription? = null

    override fun onResume() {
        super.onResume()
        // If the manager is not configured, filter emits nothing, so the menu keeps its current
        // items.
        val observable = Observable.just(sectionMenuManager)
                .filter { it.isConfigured }
                .take(1)
                .flatMap { sectionsManager ->
                    val manager = sectionsManager as ContentManager
                    // Zip pairs the first emission of menuSections, run on the manager's
                    // scheduler, with the recent items. A missing repository gives an empty list.
                    Observable.zip(manager.menuFactory.menuSections.subscribeOn(manager.scheduler),
                            Observable.fromCallable {
                                if (manager.recentSectionsRepository == null) {
                                    listOf()
                                } else {
                                    manager.recentSectionsRepository!!.items
                                }
                            }) { a, b -> Pair(a, b) }
                }
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
        // Errors end the stream silently, and results are applied on the main thread.
        subscription = observable?.onErrorResumeNext(Observable.empty())
                ?.subscribe { pair -> menu.setItems(pair.first, pair.second) }
    }

    override fun onPause() {
        super.onPause()
        // Releasing the subscription here means a result that arrives after pausing is not applied
        // to the menu.
        subscription?.unsubscribe()
        subscription = null
    }

    private fun openCustomSection(section: Section) {
        val activity = activity as? SectionsActivity
        activity?.openCustomSection(section)
    }

    private fun openRegularSection(section: Section, item: MenuItem) {
        (activity as? SectionsActivity)?.openSection(section)
        // Runs after the section is opened. Its result and any error are ignored, and a missing
        // repository just emits Unit.
        Observable.just(sectionMenuManager)
                .filter { it.isConfigured }
                .take(1)
                .flatMap { manager -> manager.recentSectionsRepository?.push(item) ?: Observable.just(Unit) }
                .onErrorResumeNext(Observable.empty())
                .subscribe()
    }

    val sectionMenuManager: SectionsMenuManager
        get() {
            // Every access throws unless the current context implements
            // SectionsMenuManagerProvider, which includes the case where the fragment is detached
            // and context is null.
            if (context !is SectionsMenuManagerProvider) {
                throw IllegalStateException("Activity must implement SectionMenuManagerProvider")
            }
            return (context as SectionsMenuManagerProvider).sectionsMenuManager
        }
}
