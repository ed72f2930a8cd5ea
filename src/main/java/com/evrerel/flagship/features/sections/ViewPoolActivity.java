/*
 * Hosts a RecyclerView view pool that its lists can share.
 */
package com.evrerel.flagship.features.sections;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewPoolActivity {
    RecyclerView.RecycledViewPool getViewPool();
}
