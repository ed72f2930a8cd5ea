package com.selrator.content

import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse
import com.selrator.sync.SyncSettings
import rx.Observable
import rx.functions.Func1

/**
 * Sync step: prefetches a synced page's articles, then its images, as its parameters allow.
 */
class PrefetchPageFunc(private val contentManager: ContentManager)
    : Func1<Pair<PageBuilderAPIResponse, SyncSettings.SyncSectionParams>, Observable<PageBuilderAPIResponse>> {
    override fun call(page: Pair<PageBuilderAPIResponse, SyncSettings.SyncSectionParams>): Observable<PageBuilderAPIResponse> =
            contentManager.prefetchArticles(page.first, page.second)
                    .flatMap { contentManager.prefetchImages(it, page.second) }
}
