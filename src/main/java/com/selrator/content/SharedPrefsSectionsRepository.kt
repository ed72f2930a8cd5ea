/*
 * Keeps recently opened menu sections in a private SharedPreferences file, with the section id as
 * key and its title as value. The items list is read once, on first access, and does not reflect
 * later pushes. Push does its work only when the returned Observable is subscribed.
 */
package com.selrator.content

import android.content.Context
import com.evrerel.view.menu.MenuItem
import com.evrerel.view.menu.RegularItem
import rx.Observable

class SharedPrefsSectionsRepository(context: Context, override var capacity: Int) : RecentSectionsRepository {

    val context: Context = context.applicationContext

    val prefFile = "recent_sections"

    override val items: List<MenuItem> by lazy {
        context.getSharedPreferences(prefFile, Context.MODE_PRIVATE)
                .all.map { entry -> RegularItem(entry.key, entry.value.toString()) }
    }

    /**
     * Stores the section; when it is new and the file already holds capacity sections, one of
     * them is dropped first.
     */
    override fun push(item: MenuItem): Observable<Unit> = Observable.fromCallable {
        val prefs = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        // Only a new id can grow the file, so eviction is skipped for existing ids. With capacity
        // 3 and 5 stored keys, the first 3 keys in the order getAll returns them are removed,
        // which leaves 2 plus the new entry, so 3 in total.
        if (!prefs.contains(item.id) && prefs.all.size >= capacity) {
            prefs.all.keys.take(prefs.all.size - capacity + 1).forEach { editor.remove(it) }
        }
        editor.putString(item.id, item.title).apply()
    }
}
