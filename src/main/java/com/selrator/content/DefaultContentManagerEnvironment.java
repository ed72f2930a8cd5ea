/*
 * Keeps no state from its context and always reports that syncing over cellular is not allowed.
 */
package com.selrator.content;

import android.content.Context;

public class DefaultContentManagerEnvironment {

    public DefaultContentManagerEnvironment(Context context) {
    }

    public boolean canSyncOnCellular() {
        return false;
    }
}
