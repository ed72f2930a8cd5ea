/*
 * Maps a pair of keys to and from rows of the Saved table, whose companion also supplies the
 * create and drop SQL that DbHelper runs.
 */
package com.selrator.cache

import android.content.ContentValues
import android.database.Cursor

class Reference(val from : String, val to : String) {
    /**
     * Fills the given ContentValues, or a new one sized for two columns, so one instance can be
     * reused.
     */
    internal fun getContentValues(values: ContentValues? = null): ContentValues {
        val result = values ?: ContentValues(2)
        result.put(FromColumn, from)
        result.put(ToColumn, to)
        return result
    }

    companion object : Table<Reference> {
        var TableName = "Saved"
        var FromColumn = "fromKey"
        var ToColumn = "toKey"
        var RowId = "rowid"
        val Columns = arrayOf(FromColumn, ToColumn)

        override fun fromCursor(cursor: Cursor) : Reference {
            var from: String? = null
            var to: String? = null
            // Columns are matched by name, so column order does not matter and extra columns are
            // skipped. A missing or null from or to throws IllegalArgumentException.
            for (columnIndex in 0..cursor.columnCount - 1) {
                when (cursor.getColumnName(columnIndex)) {
                    FromColumn -> from = cursor.getString(columnIndex)
                    ToColumn -> to = cursor.getString(columnIndex)
                }
            }
            return Reference(from ?: throw  IllegalArgumentException("'from' value is null"),
                             to ?: throw  IllegalArgumentException("'to' value is null"))
        }

        override fun getCreateStatements(): List<String> {
            // The composite primary key allows each from/to pair only once, while one key may
            // still link to many.
            return listOf("""CREATE TABLE $TableName (
                    |   $FromColumn TEXT NOT NULL,
                    |   $ToColumn TEXT NOT NULL,
                    |   PRIMARY KEY ($FromColumn, $ToColumn)
                    )""".trimMargin())
        }

        override fun getDropStatements(): List<String> {
            return listOf("DROP TABLE IF EXISTS $TableName")
        }
    }
}
