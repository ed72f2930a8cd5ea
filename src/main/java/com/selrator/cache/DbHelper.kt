/*
 * Builds and rebuilds the SQLite schema for the cache tables from the SQL that each Table
 * supplies.
 */
package com.selrator.cache

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DbHelper(context : Context, name : String, version : Int)
    : SQLiteOpenHelper(context, name, null, version) {
    /**
     * Tables are created in this order and dropped in reverse.
     */
    private val tables : List<Table<*>> = listOf(CacheEntry, Reference)

    override fun onCreate(db: SQLiteDatabase?) {
        db?.let { database ->
            tables.map { it.getCreateStatements() }
                  .flatten()
                  .forEach { database.execSQL(it) }
        }
    }

    /**
     * Any version change discards every row by dropping and recreating all tables; files on disk
     * are not touched here.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db?.let { database ->
            tables.reversed()
                  .map { it.getDropStatements() }
                  .flatten()
                  .forEach { database.execSQL(it) }
            tables.map { it.getCreateStatements() }
                  .flatten()
                  .forEach { database.execSQL(it) }
        }
    }
}
