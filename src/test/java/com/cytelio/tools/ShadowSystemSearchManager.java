package com.cytelio.tools;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;

/**
 * The device's search service, which Robolectric's SearchManager lacks: an activity's searchable info is read from
 * its manifest meta-data (android.app.searchable), so that a SearchView submits its query as an ACTION_SEARCH intent.
 */
@Implements(SearchManager.class)
public class ShadowSystemSearchManager extends ShadowSearchManager {
    @Implementation
    @Override
    protected SearchableInfo getSearchableInfo(ComponentName componentName) {
        try {
            return SearchableInfo.getActivityMetaData(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication()
                    .getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
