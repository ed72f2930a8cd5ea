package com.evrerel.android.remotelog.logger;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evrerel.android.remotelog.sumo.SumoHttpUploadHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

/**
 * Remote logging: lines go to a log file under files/wp-remote-logger; at the next start the file is
 * gzipped into its compressed folder and LogFileUploader posts each archive to the collector URL
 * of the logger config.
 */
public class RemoteLog {
    private static final RemoteLog INSTANCE = new RemoteLog();
    private static final String TAG = "RemoteLog";

    public LoggerConfig config;
    public LogFileUploader.UploadHelper uploadHelper;

    public static RemoteLog getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the logger config and, when it is active and names a collector, uploads the logs of
     * the earlier runs in the background.
     */
    public static RemoteLog initialize(final Context context, LoggerConfig config) {
        INSTANCE.config = config;
        boolean active = config.isRemoteLoggingActive != null && config.isRemoteLoggingActive;
        INSTANCE.uploadHelper = active && !TextUtils.isEmpty(config.sumoHttpURL) ? new SumoHttpUploadHelper(config.sumoHttpURL) : null;
        if (INSTANCE.uploadHelper != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    INSTANCE.uploadLogs(context);
                }
            }, TAG).start();
        }
        return INSTANCE;
    }

    public static synchronized void writeMessageToFile(Level level, String message, String tag, Throwable throwable, Context context) {
        try (PrintWriter out = new PrintWriter(new FileWriter(logFile(context), true))) {
            out.println(new Date() + " " + level + (tag == null ? "" : " [" + tag + "]") + " " + message);
            if (throwable != null) {
                throwable.printStackTrace(out);
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot write the log file", e);
        }
    }

    /**
     * Gzips the current log file into the compressed folder and hands that folder to the uploader.
     */
    public synchronized void uploadLogs(Context context) {
        File log = logFile(context);
        synchronized (RemoteLog.class) {
        if (log.length() > 0) {
            File compressed = new File(log.getParentFile(), "compressed");
            compressed.mkdirs();
            File archive = new File(compressed, "log-" + System.currentTimeMillis() + ".gz");
            try (InputStream in = new FileInputStream(log); OutputStream out = new GZIPOutputStream(new FileOutputStream(archive))) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                Log.e(TAG, "cannot compress the log file", e);
                archive.delete();
                return;
            }
            log.delete();
        }
        }
        LogFileUploader uploader = new LogFileUploader();
        uploader.setContext(context);
        try {
            uploader.process(null);
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot upload the logs, they are kept for the next start", e);
        }
    }

    private static File logFile(Context context) {
        File dir = new File(context.getFilesDir(), "wp-remote-logger");
        dir.mkdirs();
        return new File(dir, "remote.log");
    }
}
