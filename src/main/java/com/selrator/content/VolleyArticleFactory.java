/*
 * Builds article fetches as cold Observables, each subscription creating and queuing its own
 * ArticleRequest. The request url is the configured article url plus either an _id parameter for
 * "id/..." urls or a url parameter holding the caller's url, and the caller's url doubles as the
 * cache key. The success and error listeners share a flag, so the subscriber gets either one item
 * and onCompleted or a single onError. The instance is cast to BGArticleFactory, so the concrete
 * class must be one.
 */
package com.selrator.content;

import android.net.Uri;

import com.cytelio.BGApp;
import com.cytelio.content.BGArticleFactory;
import com.evrerel.flagship.json.NativeContent;
import com.lorvalor.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;

public abstract class VolleyArticleFactory implements ArticleFactory {

    public final RequestQueue requestQueue;

    public VolleyArticleFactory(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public Observable<NativeContent> createArticleRequest(final String url, final boolean shouldBypassCache) {
        return Observable.create(new Observable.OnSubscribe<NativeContent>() {
            @Override
            public void call(final Subscriber<? super NativeContent> subscriber) {
                // Ensures at most one terminal outcome reaches the subscriber, even if both
                // listeners or one listener twice were called.
                final AtomicBoolean finished = new AtomicBoolean(false);
                // Throws ClassCastException on subscribe if the concrete factory is not a
                // BGArticleFactory.
                BGArticleFactory articleFactory = (BGArticleFactory) VolleyArticleFactory.this;
                boolean contentIdUrl = articleFactory.isContentIdUrl(url);
                Uri.Builder builder = Uri.parse(((BGApp) articleFactory.context.getApplicationContext()).getConfigManager()
                        .getTypedAppConfig().getArticles().getArticleUrl()).buildUpon();
                // E.g. "id/12345" splits to ["id", "12345"] and gives id "12345"; "id/" splits to
                // just ["id"], index 1 throws, and id stays "".
                if (url.startsWith("id/")) {
                    String id = "";
                    try {
                        id = url.split("/")[1];
                    } catch (Throwable e) {
                        // malformed id url, request with an empty id
                    }
                    builder.appendQueryParameter("_id", id);
                } else {
                    // appendQueryParameter encodes the whole caller url as one parameter value.
                    builder.appendQueryParameter("url", url);
                }
                Request<NativeContent> request = new ArticleRequest(
                        builder.build().toString(),
                        url,
                        new Response.Listener<NativeContent>() {
                            @Override
                            public void onResponse(NativeContent response) {
                                if (finished.compareAndSet(false, true)) {
                                    subscriber.onNext(response);
                                    subscriber.onCompleted();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (finished.compareAndSet(false, true)) {
                                    subscriber.onError(error);
                                }
                            }
                        });
                // content id urls always go to the network
                if (contentIdUrl) {
                    // Content id urls also turn caching off, while a bypass request from the
                    // caller sets only the bypass flag.
                    request.mShouldCache = false;
                    request.mShouldBypassCache = true;
                }
                if (shouldBypassCache) {
                    request.mShouldBypassCache = true;
                }

                UnsubscribeListener unsubscribeListener = new UnsubscribeListener(request);
                subscriber.add(unsubscribeListener);
                // The unsubscribe hook is attached before queuing, so it is already in place when
                // the request starts.
                requestQueue.add(request);
            }
        });
    }
}
