/*
 * Wipes the app's private data directory on any launch where the "isFirstLaunch" preference is not
 * yet true, keeping only the "lib" entry, then stores true so later launches skip the wipe.
 * deleteDir does the recursive removal.
 */
package com.cytelio

import android.content.Context
import android.preference.PreferenceManager
import android.util.Log
import java.io.File

object Utils {
  @JvmStatic
  fun clearAppDataIfThisIsAFirstRun(context: Context) {
    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    val firstRun = prefs.getBoolean("isFirstLaunch", false)
    if (!firstRun) {
      // The cache directory's parent is the app's data root, so every sibling of the cache is
      // visited.
      val cachePath: String = context.cacheDir.parent
      val appDir = File(cachePath)
      if (appDir.exists()) {
        for (s in appDir.list()) {
          if ("lib" != s) {
            val success = deleteDir(File(appDir, s))
            Log.i("TAG", "******* DELETED FILE /data/data/APP_PACKAGE/$s - $success *******")
          } else {
            Log.i("TAG", "******* LIB FILE /data/data/APP_PACKAGE/$s *******")
          }
        }
      }
      val editor = prefs.edit()
      editor.putBoolean("isFirstLaunch", true)
      editor.commit()
    }
  }

  @JvmStatic
  fun deleteDir(myFile: File?): Boolean {
    if (myFile != null) {
      if (myFile.isDirectory) {
        val children = myFile.list()
        // Stops at the first child that fails to delete, leaving that child, later children and
        // this directory in place.
        for (i in children.indices) {
          val success = deleteDir(File(myFile, children[i]))
          if (!success) {
            return false
          }
        }
      }
      return myFile.delete()
    }
    return false
  }

}
