/*
 * Extends the shared config with a logger settings map, search and app URLs, a webview parameter
 * name and fixed sync intervals: 4 h (14,400,000 ms) in the background and 2 min (120,000 ms) in
 * the foreground.
 */
package com.cytelio.config

import com.evrerel.android.remotelog.logger.LoggerConfig
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class AppConfig : com.selrator.config.AppConfig() {

  var logger: Map<String, Any>? = null
  var searchUrl = ""
  var appUrl = ""

  var webviewParam = "pathAuthJWT"

  fun getBackgroundSyncInterval(): Long {
    return TimeUnit.HOURS.toMillis(4)
  }

  fun getForegroundSyncInterval(): Long {
    return TimeUnit.MINUTES.toMillis(2)
  }

  fun getLoggerConfig(): LoggerConfig {
    // Any failure while converting or parsing the map yields a config with remote logging off and
    // an empty endpoint.
    return try {
      LoggerConfig.fromJSONObject(JSONObject(logger), null)
    } catch (t: Throwable) {
      LoggerConfig().apply {
        isRemoteLoggingActive = false
        sumoHttpURL = ""
      }
    }
  }
}
