/*
 * Activity that forwards its lifecycle, menu and content-view callbacks to each registered plugin,
 * in registration order. Plugins are added with registerPlugin, and getPlugins picks out those of
 * one type. Most callbacks run the superclass step first, then each plugin. The menu callbacks OR
 * the plugin results together. A plugin registered after a callback has fired does not get that
 * call, so it must be registered before onCreate to see onCreate.
 */
package com.evrerel.plugins;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class CompositeActivity extends AppCompatActivity {

    /**
     * Order here is dispatch order; a plugin added twice is called twice.
     */
    public final List<ActivityPlugin> plugins = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T extends ActivityPlugin> List<T> getPlugins(Class<T> clazz) {
        List<T> filtered = new ArrayList<>();

        for (final ActivityPlugin plugin : plugins) {
            if (clazz.isInstance(plugin)) {
                filtered.add((T) plugin);
            }
        }

        return filtered;
    }

    @Override
    public void onBackPressed() {
        // Every plugin is notified after the dispatcher, whether or not the press was consumed
        // there.
        getOnBackPressedDispatcher().onBackPressed();
        for (ActivityPlugin plugin : plugins) {
            plugin.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (ActivityPlugin plugin : plugins) {
            plugin.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (ActivityPlugin plugin : plugins) {
            plugin.onCreate(savedInstanceState);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The superclass result is ignored, so the menu shows only if some plugin returns true.
        boolean wantsMenu = false;
        for (ActivityPlugin plugin : plugins) {
            boolean pluginWantsMenu = plugin.onCreateOptionsMenu(menu);
            // The plugin is called before the OR, so every plugin runs even after one returns
            // true; results false, true, false give true.
            wantsMenu = wantsMenu || pluginWantsMenu;
        }
        return wantsMenu;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (ActivityPlugin plugin : plugins) {
            plugin.onDestroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // The superclass result is ignored; any plugin returning true makes this true.
        boolean handled = false;
        for (ActivityPlugin plugin : plugins) {
            boolean pluginHandled = plugin.onOptionsItemSelected(item);
            handled = handled || pluginHandled;
        }
        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
        for (ActivityPlugin plugin : plugins) {
            plugin.onPause();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Unlike the other menu callbacks, the superclass result counts here.
        boolean onPrepareResult = super.onPrepareOptionsMenu(menu);
        for (ActivityPlugin plugin : plugins) {
            boolean pluginOPReturn = plugin.onPrepareOptionsMenu(menu);
            onPrepareResult = onPrepareResult || pluginOPReturn;
        }
        return onPrepareResult;
    }

    @Override
    public void onResume() {
        super.onResume();
        for (ActivityPlugin plugin : plugins) {
            plugin.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (ActivityPlugin plugin : plugins) {
            plugin.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (ActivityPlugin plugin : plugins) {
            plugin.onStop();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
        for (ActivityPlugin plugin : plugins) {
            plugin.setContentView(layoutResID);
        }
    }

    public void registerPlugin(ActivityPlugin plugin) {
        plugins.add(plugin);
    }
}
