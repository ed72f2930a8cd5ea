package com.lorvalor.android.volley

import android.os.SystemClock
import com.android.volley.Response
import com.selrator.content.CustomSectionRequest

/**
 * finish casts this to CustomSectionRequest, so any other subclass throws ClassCastException
 * there.
 */
abstract class RxHelperRequest<T : Any>(method: Int, url: String,
                                        errorListener: Response.ErrorListener?) : Request<T>(method, url, errorListener) {

    override fun finish(tag: String?) {
        // Set before super.finish so the emission rules below see this finish's tag.
        isNotModified = NOT_MODIFIED == tag
        // Call the super finish method, which will remove it from the queue.
        super.finish(tag)
        val customSectionRequest = this as CustomSectionRequest
        // Each request should only be sending responses once.
        if (customSectionRequest.hasFinished.compareAndSet(false, true)) {
            // Nothing to emit once the subscriber has unsubscribed
            if (customSectionRequest.subscriber.isUnsubscribed) {
                return
            }

            val response = customSectionRequest.lastValue.get()
            val error = customSectionRequest.lastError.get()
            if (error == null) {
                // A cached or unmodified response is not emitted when an update is forced.
                if (!(isCacheHit || isNotModified) || !customSectionRequest.forceUpdate) {
                    customSectionRequest.subscriber.onNext(response)
                }
                customSectionRequest.subscriber.onCompleted()
            } else {
                // On error, an earlier response is delivered instead, unless forceUpdate is set.
                if (response != null && !customSectionRequest.forceUpdate) {
                    customSectionRequest.subscriber.onNext(response)
                    customSectionRequest.subscriber.onCompleted()
                } else {
                    customSectionRequest.subscriber.onError(error)
                }
            }
        }
    }

    override fun addMarker(tag: String?) {

        // Once set, this flag is never reset, so later finish calls still treat the request as a
        // cache hit.
        if (CACHE_HIT == tag) {
            isCacheHit = true
        }

        // With marker logging off, only the first marker's time is kept, and tags other than
        // CACHE_HIT are dropped.
        if (!VolleyLog.MarkerLog.ENABLED) {
            if (mRequestBirthTime == 0L) {
                mRequestBirthTime = SystemClock.elapsedRealtime()
            }
            return
        }

        mEventLog.add(tag, Thread.currentThread().id)
    }

    var isCacheHit = false
    var isNotModified = false
}
