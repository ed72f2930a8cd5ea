package com.selrator.content

import com.evrerel.view.menu.MenuItem
import rx.Observable

/**
 * The sections the reader opened last, at most capacity of them.
 */
interface RecentSectionsRepository {
    var capacity: Int
    val items: List<MenuItem>

    fun push(item: MenuItem): Observable<Unit>
}
