/*
 * Reports article views and scrolling to analytics, and times article render stages with stop
 * watches keyed by a message string. onArticleShown builds a fresh tracking container per call and
 * sends it through BGMeasurement, while onArticleStartedScrolling refills the shared
 * articleContainer field and sends it through MeasurementBase. The start and stop methods for load
 * and download run their timers only when metrics logging is active. logArticleMetrics later reads
 * those timings plus a draw timer and writes a summary to the remote log, and articleLoaded dumps
 * the stop watches.
 */
package com.cytelio.tracking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.evrerel.android.remotelog.logger.EventTimerLog;
import com.evrerel.android.remotelog.logger.Level;
import com.evrerel.android.remotelog.logger.RemoteLog;
import com.evrerel.android.remotelog.logger.StopWatchFactory;
import com.evrerel.flagship.analyticsbase.ArticleTrackingContainer;
import com.evrerel.flagship.analyticsbase.MeasurementBase;
import com.evrerel.flagship.features.articles.models.ArticleModel;
import com.evrerel.flagship.features.articles.tracking.SimpleArticleTracker;
import com.evrerel.flagship.json.NativeContent;
import com.evrerel.flagship.json.TrackingInfo;

import java.util.Locale;

/**
 * Handles analytics tracking for the BG for article views
 */
public class BGArticleTracker extends SimpleArticleTracker {

  public Context mContext;

  /**
   * Refilled and resent by every scrolling event, unlike the per-call container in onArticleShown.
   */
  public ArticleTrackingContainer articleContainer = new ArticleTrackingContainer();

  public BGArticleTracker(Context context) {
    mContext = context;
  }

  @Override
  public void onArticleShown(ArticleModel articleModel) {
    // Assumes the article source is a NativeContent; the cast throws for any other source type.
    TrackingInfo trackingInfo = ((NativeContent) articleModel.getSource()).getOmniture();

    trackingInfo.setContentURL(((NativeContent) articleModel.getSource()).getContentUrl());
    trackingInfo.setTitle(((NativeContent) articleModel.getSource()).getTitle());

    ArticleTrackingContainer articleTrackingContainer = new ArticleTrackingContainer();

    // Joins channel and title with a bare pipe, e.g. channel "news" and title "Storm" give
    // "news|Storm"; the scrolling event uses " | " with spaces.
    trackingInfo.setPageName(trackingInfo.getChannel() + "|" + ((NativeContent) articleModel.getSource()).getTitle());

    articleTrackingContainer.setTrackingInfo(trackingInfo);
    articleTrackingContainer.setTitle(((NativeContent) articleModel.getSource()).getTitle());
    articleTrackingContainer
        .setAccessLevel(((NativeContent) articleModel.getSource()).getAccessLevel());
    articleTrackingContainer.setSourceId(((NativeContent) articleModel.getSource()).getId());

    // Sent through the BGMeasurement singleton rather than MeasurementBase.
    BGMeasurement.sInstance.trackArticle(articleTrackingContainer);
  }

  @Override
  public void onArticleStartedScrolling(ArticleModel articleModel) {

    // A null model returns without tracking anything.
    if (articleModel == null) {
      return;
    }

    TrackingInfo trackingInfo = ((NativeContent) articleModel.getSource()).getOmniture();

    trackingInfo.setContentURL(((NativeContent) articleModel.getSource()).getContentUrl());
    // The page name takes the model's own title, while the stored title comes from its source.
    trackingInfo.setPageName(trackingInfo.getChannel() + " | " + articleModel.getTitle());
    trackingInfo.setTitle(((NativeContent) articleModel.getSource()).getTitle());

    articleContainer.setTrackingInfo(trackingInfo);
    articleContainer.setTitle(((NativeContent) articleModel.getSource()).getTitle());
    articleContainer.setAccessLevel(((NativeContent) articleModel.getSource()).getAccessLevel());
    articleContainer.setSourceId(((NativeContent) articleModel.getSource()).getId());

    // Marks the shared container as a scroll event from the article screen before it is sent.
    articleContainer.setPageView("article_started_scrolling");
    articleContainer.setPathToView(" From Article ");
    MeasurementBase.getInstance().trackArticleStartedScrolling(articleContainer);
  }

  /**
   * Writes the article render timings to the remote log when remote logging is active
   * and the total time is under one minute.
   *
   * @param message key of the article's stop watches
   */
  @Override
  public void logArticleMetrics(final String message) {
    try {
      // Example: load 1200.5, download 300 and draw 80.25 give total 1580.75, logged as
      // timer_total=1580.75.
      double load = EventTimerLog.getStopTime(message, "story_render_load");
      double download = EventTimerLog.getStopTime(message, "story_render_download");
      double draw = EventTimerLog.getStopTime(message, "story_render_draw");
      double total = load + download + draw;
      // Totals of 60,000 or more are dropped without writing anything.
      if (total < 60 * 1000) {
        // Locale.US keeps the decimal separator a dot whatever the device locale, with two
        // decimals per value.
        String logMessage = "story_render_load" + "=" +
            String.format(Locale.US, "%.2f", load) +
            ", " + "story_render_download" + "=" +
            String.format(Locale.US, "%.2f", download) +
            ", " + "story_render_draw" + "=" +
            String.format(Locale.US, "%.2f", draw) +
            ", " + "timer_total" + "=" +
            String.format(Locale.US, "%.2f", total) +
            " , appVersion=" + getVersion(mContext) +
            " , " + "message" + "=\"" + message + "\";";

        // Config is null-checked first; booleanValue unboxes the flag, so a null flag throws and
        // lands in the catch below.
        if (RemoteLog.getInstance().config != null
            && RemoteLog.getInstance().config.isRemoteLoggingActive.booleanValue()
            && RemoteLog.getInstance().config.canStoreRemoteLogs) {
          // The same line also goes to logcat at warning level.
          Log.w("RemoteLog", logMessage);
          RemoteLog.writeMessageToFile(Level.WARNING, logMessage, null, null, mContext);
        }
      }
    } catch (Exception e) {
      // Any failure in reading timers or writing the log is only logged at debug level.
      Log.d(BGArticleTracker.class.getSimpleName(), e.getMessage());
    }
  }

  /**
   * Dumps the stop watches recorded for the article.
   *
   * @param message key of the article's stop watches
   */
  @Override
  public void articleLoaded(final String message) {
    try {
      if (message != null) {
        // A null key skips the dump; exceptions from the dump are ignored.
        StopWatchFactory.getInstance().dumpStopWatches(message);
      }
    } catch (Exception e) {
    }
  }

  private static String getVersion(Context context) {
    // Stays empty when the package lookup fails.
    String versionName = "";
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionName = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
    }
    return versionName;
  }

  @Override
  public void startArticleRender(String message) {
    if (message != null) {
      // The timer starts only for a non-null key with metrics logging active; timer exceptions are
      // caught so they don't reach the caller.
      if (EventTimerLog.isMetricsLoggingActive()) {
        try {
          // Uses the stage name that logArticleMetrics reads back as load time.
          StopWatchFactory.getInstance().startStopWatch(message, "story_render_load", null);
        } catch (Exception e) {
        }
      }
    }
  }

  @Override
  public void stopArticleRender(String message) {
    if (message != null) {
      if (EventTimerLog.isMetricsLoggingActive()) {
        try {
          // Stops the watch started under the same key and stage name in startArticleRender.
          StopWatchFactory.getInstance().stopStopWatch(message, "story_render_load");
        } catch (Exception e) {
        }
      }
    }
  }

  @Override
  public void startArticleDownload(String message) {
    if (message != null) {
      if (EventTimerLog.isMetricsLoggingActive()) {
        try {
          // Stage name read back by logArticleMetrics as download time.
          StopWatchFactory.getInstance().startStopWatch(message, "story_render_download", null);
        } catch (Exception e) {
        }
      }
    }
  }

  @Override
  public void stopArticleDownload(String message) {
    if (message != null) {
      if (EventTimerLog.isMetricsLoggingActive()) {
        try {
          // Stops the watch started under the same key and stage name in startArticleDownload.
          StopWatchFactory.getInstance().stopStopWatch(message, "story_render_download");
        } catch (Exception e) {
        }
      }
    }
  }
}
