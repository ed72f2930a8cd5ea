package com.selrator.sync;

import android.content.Context;
import android.os.Bundle;

/**
 * Downloads content for offline reading; run by the sync adapter and by Download now in the settings.
 */
public interface Syncer {
    void sync(Context context, Bundle extras);
}
