/* Stand-in for the push SDK's take-off options (com.urbanairship, served by no registry here):
 * read from the app's assets/airshipconfig.properties. */
package com.urbanairship;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AirshipConfigOptions {
    public final String appKey;
    public final String appSecret;
    public final boolean inProduction;

    /**
     * Takes the three values directly; the push SDK builds its options through
     * AirshipConfigOptions.Builder instead.
     */
    public AirshipConfigOptions(String appKey, String appSecret, boolean inProduction) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.inProduction = inProduction;
    }

    /** Reads assets/airshipconfig.properties; take-off fails without an app key and secret. */
    public static AirshipConfigOptions loadDefaultOptions(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("airshipconfig.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("assets/airshipconfig.properties can't be read", e);
        }
        String appKey = properties.getProperty("appKey", "").trim();
        String appSecret = properties.getProperty("appSecret", "").trim();
        if (appKey.isEmpty() || appSecret.isEmpty()) {
            throw new IllegalStateException("airshipconfig.properties needs appKey and appSecret");
        }
        return new AirshipConfigOptions(appKey, appSecret,
                Boolean.parseBoolean(properties.getProperty("inProduction", "false").trim()));
    }
}
