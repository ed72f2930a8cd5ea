/*
 * Volley calls deliverResponse and deliverError, and both only record the result in the atomic
 * fields; nothing is sent to the subscriber here. The subscriber and forceUpdate stay public for
 * the code that completes the request. hasFinished starts false and is not changed in this class.
 */
package com.selrator.content;

import com.evrerel.flagship.features.sections.PageManager;
import com.evrerel.flagship.features.sections.model.PageBuilderAPIResponse;
import com.evrerel.flagship.json.NativeFourFifteen;
import com.google.gson.Gson;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscriber;

/**
 * Section page request that hands its result to an Rx subscriber: deliveries are kept here and
 * RxHelperRequest.finish passes them on once. A 415 answer becomes a FourFifteenException that
 * carries the url to open in the browser.
 */
public class CustomSectionRequest extends SectionRequest {
    public final Subscriber<? super PageBuilderAPIResponse> subscriber;
    public final boolean forceUpdate;
    public final AtomicBoolean hasFinished = new AtomicBoolean(false);
    public final AtomicReference<PageBuilderAPIResponse> lastValue = new AtomicReference<>();
    public final AtomicReference<Throwable> lastError = new AtomicReference<>();

    public CustomSectionRequest(String url, String section, Subscriber<? super PageBuilderAPIResponse> subscriber, boolean forceUpdate) {
        // Passes null for the last two base arguments. Results reach this class through the two
        // overridden delivery methods.
        super(url, section, null, null);
        this.subscriber = subscriber;
        this.forceUpdate = forceUpdate;
    }

    @Override
    protected void deliverResponse(PageBuilderAPIResponse response) {
        // Keeps only the latest response, so a later delivery overwrites an earlier one.
        lastValue.set(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // A 415 body is parsed as JSON naming a content url. A body that parses to null still
        // gives the exception, with a null url. Any other error, including one with no network
        // response, is kept as it is.
        if (error.networkResponse != null && error.networkResponse.statusCode == 415) {
            NativeFourFifteen body = new Gson().fromJson(new String(error.networkResponse.data, StandardCharsets.UTF_8), NativeFourFifteen.class);
            lastError.set(new PageManager.FourFifteenException(body == null ? null : body.getContentUrl()));
        } else {
            lastError.set(error);
        }
    }
}
