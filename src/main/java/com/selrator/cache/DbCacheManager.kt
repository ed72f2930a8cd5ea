/*
 * Keeps cached HTTP payloads as files in one directory and their metadata in a SQLite table. put
 * writes the payload to a file named from a hash of the key, then upserts a CacheEntry row with
 * the file path, TTLs, date, ETag and headers; get and read find that row by URL and reopen the
 * file. Image payloads stay on disk: get returns the file path as the data, and put reads that
 * path back.
 */
package com.selrator.cache

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lorvalor.android.volley.Cache
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.security.MessageDigest
import java.util.Collections
import java.util.HashSet

class DbCacheManager(context: Context, internal val imagesDir : File) : CacheManager, Cache {
    companion object {
        var Name = "ContentDb"
        var VolleyLocationHeader = "Volley-Location"
        var ContentTypeHdr = "Content-Type"
        const val Version = 3

        /**
         * Keeps only the media type before any parameters, so "image/png; charset=x" gives
         * "image/png". The header is looked up by the exact key, and a missing header gives null.
         */
        fun extractContentType(headers: Map<String, String>) : String? {
            val contentTypeHeader = headers[ContentTypeHdr]
            return contentTypeHeader?.split(";")?.get(0)
        }

        fun isImage(contentType : String?) : Boolean {
            // The prefix test ignores case, so "IMAGE/JPEG" counts as an image; a null type does
            // not.
            return contentType?.lowercase()?.startsWith("image/") ?: false
        }
    }

    /**
     * Name and Version are read once, here. Raising Version makes DbHelper drop and recreate the
     * tables.
     */
    internal val dbHelper : SQLiteOpenHelper = DbHelper(context, Name, Version)
    /**
     * A key in this set misses once in get, because remove both tests and clears it; put also
     * clears the key.
     */
    internal val ignoredCacheValues : MutableSet<String> =
            Collections.synchronizedSet(HashSet<String>())

    override fun get(key : String?) : Cache.Entry? {
        key ?: return null
        if (ignoredCacheValues.remove(key)) {
            return null
        }
        val cacheEntry = dbHelper.writableDatabase.let { db ->
            db.beginTransaction()
            try {
                dbHelper.writableDatabase.query(CacheEntry.TableName, CacheEntry.Columns,
                        "${CacheEntry.UrlColumn} = ?", arrayOf(key), null, null, null, "1").use { cursor ->
                    if (cursor.moveToFirst()) { CacheEntry.fromCursor(cursor) } else { null }
                }.also {
                    db.setTransactionSuccessful()
                }
            } finally {
                db.endTransaction()
            }
        }
        cacheEntry?.let {entry ->
            val file = File(entry.path)
            // A row whose file is gone, or is a directory, counts as a miss.
            if (!file.exists() || file.isDirectory) {
                return null
            }
            val result = Cache.Entry()
            result.softTtl = entry.softTtl
            result.ttl = entry.ttl
            result.serverDate = entry.modified
            result.etag = entry.eTag
            // A copy, so adding the location header leaves the stored headers unchanged.
            val headers = HashMap<String, String>(entry.headers)
            // For images, data holds the file path's bytes rather than the contents, and the same
            // path goes in the Volley-Location header.
            result.data = if (isImage(extractContentType(headers))) {
                val path = file.path
                headers[VolleyLocationHeader] = path
                path.toByteArray()
            } else {
                file.inputStream().use { it.readBytes() }
            }
            result.responseHeaders = headers
            return result
        }
        return null
    }

    /**
     * Creates the directory on first access; every payload, image or not, is written here.
     */
    val ImagesDir : File
        get() {
            if (!imagesDir.exists()) {
                imagesDir.mkdirs()
            }
            return imagesDir
        }

    override fun put(key : String?, entry : Cache.Entry?) {
        key ?: return
        entry ?: return
        val data = entry.data ?: return
        // The file name is the hex SHA-256 digest of the key, so distinct keys get distinct
        // files.
        val file = File(ImagesDir, MessageDigest.getInstance("SHA-256")
                .digest(key.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) })
        dbHelper.writableDatabase.let { db ->
            db.beginTransaction()
            try {
                // Volley-Location marks data as a file path from get's image branch. If that path
                // is already this key's file, as when an entry is put back under its own key,
                // nothing is copied and only the row is rewritten.
                val input : InputStream? = if (entry.responseHeaders.containsKey(VolleyLocationHeader)) {
                    val dataFile = File(String(data))
                    if (file == dataFile) {
                        null
                    } else {
                        dataFile.inputStream()
                    }
                } else {
                    ByteArrayInputStream(data)
                }
                input?.let { i ->
                    try {
                        i.use {
                            FileOutputStream(file).use {
                                i.copyTo(it)
                            }
                        }
                    } catch (e : Exception) {
                        // A failed copy leaves the entry unrecorded.
                        return
                    }
                }
                ignoredCacheValues.remove(key)
                // CONFLICT_REPLACE overwrites a conflicting row, so putting a key again updates
                // it.
                db.insertWithOnConflict(CacheEntry.TableName,
                        null,
                        CacheEntry(key, file.absolutePath, entry.softTtl, entry.ttl, entry.serverDate, entry.etag, entry.responseHeaders).getContentValues(),
                        SQLiteDatabase.CONFLICT_REPLACE)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }


    /**
     * Returns a UTF-8 reader over the stored file, or null when no row matches; the caller must
     * close it. Unlike get, it ignores ignoredCacheValues.
     */
    override fun read(url : String) : Reader? {
         return dbHelper.writableDatabase.let { db ->
             db.beginTransaction()
             try {
                 val reader = dbHelper.writableDatabase.query(CacheEntry.TableName, CacheEntry.Columns,
                         "${CacheEntry.UrlColumn}=?", arrayOf(url), null, null, null, "1").use { cursor ->
                     if (cursor.moveToFirst()) {
                         val cacheEntry = CacheEntry.fromCursor(cursor)
                         InputStreamReader(File(cacheEntry.path).inputStream(), "UTF-8")
                     } else {
                         null
                     }
                 }
                 db.setTransactionSuccessful()
                 reader
             } finally {
                 db.endTransaction()
             }
         }
    }

    /**
     * The helper opens the database on first use and ImagesDir makes its directory on demand.
     */
    override fun initialize() {
         // no-op
    }
}
