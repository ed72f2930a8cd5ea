package com.selrator.settings

import rx.Observable

/**
 * Implemented by the Application: tells the settings whether a sync is running.
 */
interface UserPreferencesObserver {
    val isSyncInProgress: Observable<Boolean>?
}
