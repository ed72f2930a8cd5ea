package com.evrerel.flagship.features.sections

import rx.Observable

/**
 * The Fragment interface to be used to access the top level sections.
 */
interface SectionsFragment {
    fun getSections(): Observable<Collection<String>>
    fun getActiveSection(): Observable<String>
    fun getSectionTransitProgress(): Observable<SectionTransitEvent>

    /**
     * leftMostSection names the section at the left edge while progress reports the transition
     * between sections.
     */
    data class SectionTransitEvent(@JvmField val leftMostSection: String, @JvmField val progress: Float)
}
