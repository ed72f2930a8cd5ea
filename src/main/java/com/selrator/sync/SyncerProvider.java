package com.selrator.sync;

/**
 * Implemented by the Application: hands the sync adapter and the settings their {@link Syncer}.
 */
public interface SyncerProvider {
    Syncer getSyncer();
}
