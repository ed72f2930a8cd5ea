package com.selrator.cache

import android.database.Cursor

/**
 * One SQLite table of the content database: its rows and the statements that make and drop it.
 */
interface Table<T> {
    fun fromCursor(cursor: Cursor): T

    fun getCreateStatements(): List<String>

    fun getDropStatements(): List<String>
}
