package com.evrerel.flagship.features.nightmode;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Holds whether night mode is on and tells its watchers of each change.
 */
public class NightModeManager {
    private final BehaviorSubject<Boolean> nightModeStatus = BehaviorSubject.create(false);

    public Observable<Boolean> getNightModeStatus() {
        return nightModeStatus.distinctUntilChanged();
    }
}
