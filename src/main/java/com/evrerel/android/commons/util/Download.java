package com.evrerel.android.commons.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

/**
 * A file fetched by the system's DownloadManager: what to fetch and where to, and the state and
 * progress read back from the manager.
 */
public class Download {
    public Context _context;
    public Uri _url;
    public String _path;
    public String _title;
    public CharSequence _description;
    public String _mimeType;
    public int _status;
    public long _downloadedBytes;
    public long _totalBytes;

    public Download() {
    }

    /**
     * @param path the local file the download is written to; its extension gives the mime type
     */
    public Download(Context context, Uri url, String path) {
        _context = context;
        _url = url;
        _path = path;
        _mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
    }

    public static DownloadManager getDownloadManager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
