package com.selrator.content

import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse
import com.evrerel.flagship.features.sections.model.Section
import com.selrator.sync.SyncSettings
import rx.Observable
import rx.functions.Func1

/**
 * Sync step: fetches each section that the sync settings allow from the network, paired with its
 * sync parameters. A section that fails is skipped.
 */
class UpdateSectionsFunc(private val contentManager: ContentManager)
    : Func1<List<Section>, Observable<Pair<PageBuilderAPIResponse, SyncSettings.SyncSectionParams>>> {
    override fun call(sections: List<Section>): Observable<Pair<PageBuilderAPIResponse, SyncSettings.SyncSectionParams>> =
            Observable.from(sections).concatMap { section ->
                val params = contentManager.syncSettings.canSyncSection(section.bundleName, contentManager.context,
                        contentManager.contentManagerEnvironment)
                if (!params.canSyncSection) {
                    Observable.empty()
                } else {
                    contentManager.updatePage(section.bundleName, true).take(1)
                            .onErrorResumeNext(Observable.empty())
                            .map { Pair(it, params) }
                }
            }
}
