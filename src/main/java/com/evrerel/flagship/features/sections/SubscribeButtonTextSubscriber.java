/*
 * Shows or hides the subscribe button panel from the latest pair of button text and popup count,
 * styling visible text through the fragment's formatText.
 */
package com.evrerel.flagship.features.sections;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import rx.Subscriber;

class SubscribeButtonTextSubscriber extends Subscriber<Pair<CharSequence, Integer>> {

    private final SingleSectionFrontFragment fragment; // to get a reference to formatText(CharSequence)
    private final TextView textView;

    public SubscribeButtonTextSubscriber(SingleSectionFrontFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public final void onCompleted() {
        // do nothing
    }

    @Override
    public final void onError(Throwable e) {
        textView.setVisibility(View.GONE);
    }

    @Override
    public void onNext(Pair<CharSequence, Integer> pair) {
        // Visible only with non-empty text and no popups: ("Subscribe", 0) shows it, while
        // ("Subscribe", 2) or ("", 0) hides it; an error also hides it.
        if (TextUtils.isEmpty(pair.first) || pair.second > 0) {
            textView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(pair.first)) {
            textView.setText(fragment.formatText(pair.first));
            textView.setVisibility(View.VISIBLE);
        }
    }
}
