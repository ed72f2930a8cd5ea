package com.evrerel.flagship.features.sections;

import rx.Observable;

/**
 * The subscribe call-to-action of a section front: whether it shows and its current text.
 */
public interface SubscribeButton {
    boolean isEnabled();

    Observable<CharSequence> getTextObservable();
}
