/*
 * Pairs the subscribe button text with the popup count for combineLatest, so both reach one
 * subscriber together.
 */
package com.evrerel.flagship.features.sections;

import android.util.Pair;

import rx.functions.Func2;

class TextAndCountCombiner implements Func2<CharSequence, Integer, Pair<CharSequence, Integer>> {
    @Override
    public Pair<CharSequence, Integer> call(CharSequence message, Integer count) {
        return new Pair<CharSequence, Integer>(message, count);
    }
}
