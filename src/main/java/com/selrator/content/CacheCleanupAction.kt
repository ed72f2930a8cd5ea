/*
 * Removes expired cache rows that no Reference row points at, then deletes files in the images
 * directory that no cache row's path column matches. The work runs in that order, so files whose
 * rows were just deleted are removed in the same pass. Each database step runs in its own
 * transaction on the writable database. The cache manager must be a DbCacheManager, or the cast
 * throws ClassCastException.
 */
package com.selrator.content

import android.database.DatabaseUtils
import com.selrator.cache.CacheEntry
import com.selrator.cache.DbCacheManager
import com.selrator.cache.Reference
import rx.functions.Action1

class CacheCleanupAction(private val contentManager: ContentManager) : Action1<Any?> {
    override fun call(obj: Any?) {
        val list = obj as List<*>
        val cacheManager = contentManager.cacheManager as DbCacheManager

        // cleanup cache
        cacheManager.dbHelper.writableDatabase.beginTransaction()
        try {
            // A row goes only when its TTL is below the current time in milliseconds and its URL
            // is not the target of any reference. An expired entry that is still referenced
            // therefore stays.
            cacheManager.dbHelper.writableDatabase.execSQL(
                    """
                    |DELETE FROM ${CacheEntry.TableName}
                    |   WHERE
                    |       ${CacheEntry.TtlColumn} < ${System.currentTimeMillis()}
                    |       AND ${CacheEntry.UrlColumn} NOT IN (
                    |		    SELECT DISTINCT ${Reference.ToColumn} FROM ${Reference.TableName}
                    |	    )
                    |""".trimMargin())
            cacheManager.dbHelper.writableDatabase.setTransactionSuccessful()
        } finally {
            cacheManager.dbHelper.writableDatabase.endTransaction()
        }

        // cleanup physical cache
        cacheManager.imagesDir.listFiles()?.forEach { file ->
            cacheManager.dbHelper.writableDatabase.beginTransaction()
            try {
                // The path is quoted by sqlEscapeString, so quotes in a file name cannot break the
                // WHERE clause.
                cacheManager.dbHelper.writableDatabase.query(CacheEntry.TableName, CacheEntry.Columns,
                        "${CacheEntry.PathColumn}=${DatabaseUtils.sqlEscapeString(file.path)}",
                        null, null, null, null, null)
                        .use {
                            // No matching row means the file is orphaned. If listFiles returns
                            // null because the directory is missing or unreadable, the loop is
                            // skipped.
                            if (it.count == 0) {
                                file.delete()
                            }
                            it.close()
                        }
                cacheManager.dbHelper.writableDatabase.setTransactionSuccessful()
            } finally {
                cacheManager.dbHelper.writableDatabase.endTransaction()
            }
        }
    }
}
