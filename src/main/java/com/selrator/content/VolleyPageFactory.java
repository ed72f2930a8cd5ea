/*
 * Replaces the empty default page request with a network one: each subscription builds a
 * CustomSectionRequest for getPageUrl(url), hands it the subscriber and the forceUpdate flag,
 * attaches an UnsubscribeListener for it and adds it to the shared queue.
 */
package com.selrator.content;

import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.android.volley.RequestQueue;

import rx.Observable;
import rx.Subscriber;

public abstract class VolleyPageFactory extends BasePageFactory {

    public final RequestQueue requestQueue;

    public VolleyPageFactory(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    @Override
    public Observable<PageBuilderAPIResponse> createPageRequest(final String url, final String pageId, final boolean forceUpdate) {
        return Observable.create(new Observable.OnSubscribe<PageBuilderAPIResponse>() {
            @Override
            public void call(final Subscriber<? super PageBuilderAPIResponse> subscriber) {
                // getPageUrl returns its argument unchanged unless a subclass overrides it; the
                // raw url is passed separately as the second argument.
                CustomSectionRequest request = new CustomSectionRequest(getPageUrl(url),
                        url, subscriber, forceUpdate);
                UnsubscribeListener unsubscribeListener = new UnsubscribeListener(request);
                subscriber.add(unsubscribeListener);
                requestQueue.add(request);
            }
        });
    }

}
