package com.evrerel.android.remotelog.sumo;

import android.util.Log;

import com.evrerel.android.commons.util.HttpUtils;
import com.evrerel.android.remotelog.logger.LogFileUploader;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends gzip-compressed log files to the endpoint as one POST with a "Content-Encoding: gzip"
 * header.
 */
public class SumoHttpUploadHelper implements LogFileUploader.UploadHelper {
    public final String url;

    /**
     * Only null is rejected here; a malformed URL fails later, inside upload, where the exception
     * is logged and thrown on.
     */
    public SumoHttpUploadHelper(String url) {
        if (url == null) {
            throw new IllegalArgumentException("Sumo endpoint URL is missing");
        }
        this.url = url;
    }

    @Override
    public void upload_gZipCompressedFile(File fileToUpload_gZipCompressed) {
        try {
            URL targetUrl = new URL(url);
            Map<String, String> reqHeaders = new HashMap<String, String>();
            reqHeaders.put("Content-Encoding", "gzip");
            // The buffer is sized from the file length cast to int, and the whole file is read
            // into it with a single read call.
            byte[] data = new byte[(int) fileToUpload_gZipCompressed.length()];
            try {
                FileInputStream fileInputStream = new FileInputStream(fileToUpload_gZipCompressed);
                fileInputStream.read(data);
                fileInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // If reading fails, the request is still sent, with a null body.
                data = null;
            }
            HttpUtils.invokeHttpRequest(targetUrl, "POST", reqHeaders, data);
        } catch (Exception e) {
            Log.e("SumoHttpUploadHelper", "uploadFile ", e);
            // Thrown on, so that the uploader keeps the file for the next upload.
            throw new RuntimeException(e);
        }
    }
}
