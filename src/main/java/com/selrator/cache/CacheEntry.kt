/*
 * Maps one cached response to one SQLite row and back. getContentValues produces the row for a
 * write, fromCursor rebuilds the entry from a query, and the create and drop statements define the
 * table. The headers map is stored as JSON text through the shared Gson instance. Because the url
 * is the primary key, each key has at most one row.
 */
package com.selrator.cache

import android.content.ContentValues
import android.database.Cursor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Metadata row of one cached response: its key, the file holding the body, the ttls, the server
 * date, the etag and the response headers (as JSON).
 */
class CacheEntry(val url: String, val path: String, val softTtl: Long, val ttl: Long, val modified: Long,
                 val eTag: String?, val headers: Map<String, String>) {
    internal fun getContentValues(): ContentValues {
        // Sized for the seven columns filled below.
        val result = ContentValues(7)
        result.put(UrlColumn, url)
        result.put(PathColumn, path)
        result.put(SoftTtlColumn, softTtl)
        result.put(TtlColumn, ttl)
        result.put(ModifiedColumn, modified)
        result.put(ETagColumn, eTag)
        // Stored as JSON text. fromCursor turns it back into a map with headersType.
        result.put(HeadersColumn, gson.toJson(headers))
        return result
    }

    companion object : Table<CacheEntry> {
        var TableName = "Cache"
        var UrlColumn = "url"
        var PathColumn = "path"
        var SoftTtlColumn = "softTtl"
        var TtlColumn = "ttl"
        var ModifiedColumn = "modified"
        var ETagColumn = "eTag"
        var HeadersColumn = "headers"
        val Columns = arrayOf(UrlColumn, PathColumn, SoftTtlColumn, TtlColumn, ModifiedColumn, ETagColumn, HeadersColumn)
        private val gson = Gson()
        /**
         * Generic types are erased at runtime, so the TypeToken is what lets Gson build a
         * Map<String, String> rather than a raw map.
         */
        private val headersType = object : TypeToken<Map<String, String>>() {}.type

        override fun fromCursor(cursor: Cursor): CacheEntry {
            // Gson returns null for a null column or a stored "null", and that case becomes an
            // empty map below.
            val headers: Map<String, String>? = gson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(HeadersColumn)), headersType)
            // getColumnIndexOrThrow throws when a column is absent, so the query must select every
            // name in Columns. eTag is the only nullable string read here.
            return CacheEntry(cursor.getString(cursor.getColumnIndexOrThrow(UrlColumn)),
                    cursor.getString(cursor.getColumnIndexOrThrow(PathColumn)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(SoftTtlColumn)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(TtlColumn)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(ModifiedColumn)),
                    cursor.getString(cursor.getColumnIndexOrThrow(ETagColumn)),
                    headers ?: emptyMap())
        }

        override fun getCreateStatements(): List<String> {
            return listOf("""CREATE TABLE $TableName (
                    |   $UrlColumn TEXT PRIMARY KEY NOT NULL,
                    |   $PathColumn TEXT NOT NULL,
                    |   $SoftTtlColumn INTEGER NOT NULL,
                    |   $TtlColumn INTEGER NOT NULL,
                    |   $ModifiedColumn INTEGER NOT NULL,
                    |   $ETagColumn TEXT,
                    |   $HeadersColumn TEXT
                    )""".trimMargin())
        }

        override fun getDropStatements(): List<String> {
            // IF EXISTS lets the drop run even when the table was never created.
            return listOf("DROP TABLE IF EXISTS $TableName")
        }
    }
}
