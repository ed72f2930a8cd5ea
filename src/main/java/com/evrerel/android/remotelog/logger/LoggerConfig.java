/*
 * Builds a LoggerConfig from a JSON configuration object. s3Bucket, s3Path and appName are
 * required, so a missing one throws JSONException; the remaining keys are optional and fall back
 * to defaults. Only appName, isRemoteLoggingActive, isMetricsLoggingActive and sumoHttpURL are set
 * on the result, leaving canStoreRemoteLogs true and the two directory fields null.
 */
package com.evrerel.android.remotelog.logger;

import com.evrerel.android.commons.exceptions.EncryptionException;
import com.evrerel.android.commons.util.EncryptionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoggerConfig {
    public String appName;
    /**
     * Boxed, so it stays null on an instance not built by fromJSONObject.
     */
    public Boolean isRemoteLoggingActive;
    public boolean isMetricsLoggingActive;
    public boolean canStoreRemoteLogs = true;

    public String sumoHttpURL;
    public String filesDirectory;
    public String archivesDirectory;

    public static LoggerConfig fromJSONObject(JSONObject configObj, byte[] encryptionKey) throws JSONException, EncryptionException {

        LoggerConfig loggerConfig = new LoggerConfig();

            String s3Bucket = configObj.getString("s3Bucket");
            String s3Path = configObj.getString("s3Path");
            Integer fileThreshold = configObj.has("fileSizeThreshold") ? configObj.getInt("fileSizeThreshold") : null;

            // With a key, s3AccessId and s3AccessToken must also be present as hex strings; each
            // is converted to bytes and decrypted, which may throw EncryptionException.
            if (encryptionKey!=null) {
                String s3AccessId = new String(EncryptionUtils.decrypt(encryptionKey, EncryptionUtils.hexStringToByteArray(configObj.getString("s3AccessId"))));
                String s3AccessToken  = new String(EncryptionUtils.decrypt(encryptionKey, EncryptionUtils.hexStringToByteArray(configObj.getString("s3AccessToken"))));
            }
            loggerConfig.appName = configObj.getString("appName");
            // A flag key that is present must hold a boolean or the string true or false, or
            // getBoolean throws JSONException; absent flags read as false.
            loggerConfig.isRemoteLoggingActive = configObj.has("active") && configObj.getBoolean("active");
            boolean isErrorLoggingActive = configObj.has("errorActive") && configObj.getBoolean("errorActive");
            boolean isPaywallLoggingActive = configObj.has("paywallActive") && configObj.getBoolean("paywallActive");
            boolean isDebugActive = configObj.has("debugActive") && configObj.getBoolean("debugActive");
            boolean isVerboseActive = configObj.has("verboseActive") && configObj.getBoolean("verboseActive");
            // Unlike the other flags, metrics logging defaults to true when metricsActive is
            // absent.
            loggerConfig.isMetricsLoggingActive = configObj.has("metricsActive")?configObj.getBoolean("metricsActive"):true;
            boolean isSamplingActive = configObj.has("metricsSamplingActive") && configObj.getBoolean("metricsSamplingActive");
            int samplingRate = configObj.has("metricsSamplingRate") ? configObj.getInt("metricsSamplingRate") : 0;
            loggerConfig.sumoHttpURL = configObj.has("sumoHttpURL") ?configObj.getString("sumoHttpURL") : null;
        return loggerConfig;
    }

}
