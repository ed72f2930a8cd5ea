package com.selrator.content

import android.content.Context
import com.evrerel.view.menu.MenuItem
import com.evrerel.view.menu.RegularItem

class SharedPrefsSectionsRepository(context: Context, override var capacity: Int) : RecentSectionsRepository {

    val context: Context = context.applicationContext

    val prefFile = "recent_sections"

    override val items: List<MenuItem> by lazy {
        // Read from the preferences file once, on first access; later writes to the file are not
        // reflected here.
        context.getSharedPreferences(prefFile, Context.MODE_PRIVATE)
                .all.map { entry -> RegularItem(entry.key, entry.value.toString()) }
    }

}
