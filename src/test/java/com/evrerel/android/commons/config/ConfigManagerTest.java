/*
 * Checks that ConfigManager keeps the config read from a bundled raw resource when the remote
 * fetch answers HTTP 500, and replaces it once a remote fetch succeeds. A local HttpServer on a
 * free port serves both answers. A wrapped context supplies the bundled JSON, and running the main
 * looper delivers the remote answers.
 */
package com.evrerel.android.commons.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;

import com.selrator.config.SiteServiceConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    /**
     * Any id works, because the overridden openRawResource returns the same JSON whatever id it is
     * given.
     */
    private static final int RAW_ID = 1;
    private static final Constants.ConfigType TYPE = Constants.ConfigType.SECTIONS_MENU_CONFIG;

    @Test
    public void bundledConfigStaysWhenRemoteFailsAndRemoteReplacesItOnSuccess() throws Exception {
        // Port 0 lets the system pick a free port, which the line that builds the base URL reads
        // back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/broken", exchange -> {
            // A length of -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.createContext("/menu", exchange -> {
            byte[] body = "{\"id\":\"remote\"}".getBytes(StandardCharsets.UTF_8);
            // The declared length is the exact byte count of the UTF-8 body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Context context = bundling("{\"id\":\"bundled\"}");
            ConfigManager manager = ConfigManager.instance();
            // Replaces the map entry for this type, so the manager reads raw resource 1 and
            // fetches from the failing path.
            manager.configModelMap.put(TYPE, new ConfigManager.ConfigModel(SiteServiceConfig.class, RAW_ID, base + "/broken"));

            manager.loadLocalConfig(context, TYPE);
            assertEquals("bundled", sectionId(manager));
            manager.loadRemoteConfig(context, TYPE);
            // The id "never" is never delivered, so this runs all 80 rounds, about 2 s. That gives
            // the failed response time to arrive before the config is checked.
            awaitDelivery(manager, "never");
            assertEquals("bundled", sectionId(manager));

            manager.configModelMap.put(TYPE, new ConfigManager.ConfigModel(SiteServiceConfig.class, RAW_ID, base + "/menu"));
            manager.loadRemoteConfig(context, TYPE);
            awaitDelivery(manager, "remote");
            assertEquals("remote", sectionId(manager));
        } finally {
            // Runs in finally, so the server stops even when an assertion fails.
            server.stop(0);
        }
    }

    private static String sectionId(ConfigManager manager) {
        return ((SiteServiceConfig) manager.getConfigOfType(TYPE)).sectionId;
    }

    /** Volley answers on the main looper: run it until the config has the expected id, 2 s at most. */
    private static void awaitDelivery(ConfigManager manager, String id) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // At most 80 rounds of 25 ms, about 2 s. On timeout it returns without error, and the
        // caller's assertion reports the failure.
        for (int i = 0; i < 80 && !id.equals(sectionId(manager)); i++) {
            Thread.sleep(25);
            main.idle();
        }
    }

    private static Context bundling(String json) {
        Context app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        // Shares the application's assets, metrics and configuration, but answers every raw
        // resource request with the given JSON.
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
            }
        };
        // Only getResources is replaced. Every other call goes to the application.
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }
}
