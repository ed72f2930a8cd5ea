/*
 * Handles the forced page update that the fragment starts when its page stream yields no cached
 * page, and reports load start, success and error to the section tracker. A delivered page goes to
 * showPage, and failures switch the fragment's view state. Each callback except onStart returns
 * early once the fragment has no activity.
 */
package com.evrerel.flagship.features.sections;

import androidx.fragment.app.FragmentActivity;

import com.arc.logger.Logger;
import com.arc.logger.Payload;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.features.sections.tracking.SectionTrackerFactory;

import rx.Subscriber;

class EmptyPageRefreshSubscriber extends Subscriber<PageBuilderAPIResponse> {
    private final SingleSectionFrontFragment fragment;

    public EmptyPageRefreshSubscriber(SingleSectionFrontFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // Completion with no page ever shown means the update produced nothing, so the failed
        // state 4 is shown.
        if (fragment.pageResponse == null) {
            fragment.updateContentViewState(4);
        }
    }

    @Override
    public void onError(Throwable e) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // A FourFifteenException carries the URL that has to be opened instead; storing it lets
        // onSaveInstanceState keep state 5 across recreation.
        if (e instanceof PageManager.FourFifteenException) {
            fragment.redirectUrlResponse = ((PageManager.FourFifteenException) e).getContentUrl();
            fragment.updateContentViewState(5);
        } else {
            fragment.updateContentViewState(4);
            Payload data = Payload.extra(SingleSectionFrontFragment.TAG, e.getCause());
            Logger.d("Error loading page", data);
        }
        SectionTrackerFactory.get(fragment.getContext()).onSectionLoadError(fragment.getContext(), fragment._blogName, e);
    }

    @Override
    public void onStart() {
        SectionTrackerFactory.get(fragment.getContext()).onSectionLoadStart(fragment.getContext(), fragment._blogName);
    }

    @Override
    public void onNext(PageBuilderAPIResponse pageResponse) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.showPage(pageResponse);
        SectionTrackerFactory.get(fragment.getContext()).onSectionLoadSuccess(fragment.getContext(), fragment._blogName);
    }
}
