/*
 * Uploads every archive in the app's wp-remote-logger/compressed folder and then deletes those
 * files. setContext must be called before process, which ignores its Bundle argument and does
 * nothing when there is no connectivity or the folder is missing or empty.
 */
package com.evrerel.android.remotelog.logger;

import android.content.Context;
import android.os.Bundle;

import com.evrerel.android.commons.util.ReachabilityUtil;
import com.evrerel.android.remotelog.sumo.SumoHttpUploadHelper;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class LogFileUploader {


    public Context context;

    public void process(Bundle opData) {

        File logArchivesDir = new File(context.getFilesDir() + File.separator +
                "wp-remote-logger" + File.separator + "compressed");

        boolean hasNetworkConnectivity = ReachabilityUtil.isConnectedOrConnecting(context);
        // check if there is network connection
        if ( (hasNetworkConnectivity||ReachabilityUtil.isOnWiFi(context)) && logArchivesDir.list()!=null && logArchivesDir.list().length>=1)
        {
            List<File> avtiveFiles = new LinkedList<File>();
            File[] zipFiles = logArchivesDir.listFiles();
            // Uploads go through the RemoteLog singleton's uploadHelper, which must be a
            // SumoHttpUploadHelper; if any upload throws, the loop stops and no file is deleted.
            for(File zf: zipFiles){
                ((SumoHttpUploadHelper) RemoteLog.getInstance().uploadHelper).upload_gZipCompressedFile(zf);
                avtiveFiles.add(zf);
            }
            if (avtiveFiles.size()>0) {
                for (File f : avtiveFiles) {
                    f.delete();
                }
            }
        }

    }

    public void setContext(Context context) {
        this.context = context;
    }

    public interface UploadHelper {
        void upload_gZipCompressedFile(File fileToUpload_gZipCompressed);
    }
}
