package com.evrerel.plugins;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * A part of an activity: CompositeActivity hands each registered plugin its lifecycle and menu
 * calls. Every hook does nothing unless overridden.
 */
public class ActivityPlugin {

    public void onCreate(Bundle savedInstanceState) {}

    public void setContentView(int layoutResID) {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {}

    public void onBackPressed() {}

    public void onConfigurationChanged(Configuration newConfig) {}

    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
