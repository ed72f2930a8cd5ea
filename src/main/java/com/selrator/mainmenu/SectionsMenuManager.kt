package com.selrator.mainmenu

import com.selrator.content.RecentSectionsRepository

/**
 * What the sections menu reads from its manager: whether it is ready, and the recent sections.
 */
interface SectionsMenuManager {
    /** A manager is ready once it exists. */
    val isConfigured: Boolean
        get() = true

    val recentSectionsRepository: RecentSectionsRepository?
}
