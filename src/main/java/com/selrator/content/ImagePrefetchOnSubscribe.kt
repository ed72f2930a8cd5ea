package com.selrator.content

import android.os.Handler
import android.os.Looper
import com.android.volley.VolleyError
import com.lorvalor.android.volley.toolbox.AnimatedImageLoader
import rx.Observable
import rx.Subscriber

/**
 * Loads one image through the image loader (on the main thread, as the loader requires), so that
 * it lands in the caches; emits the url once the image is there.
 */
class ImagePrefetchOnSubscribe(val imageLoader: AnimatedImageLoader, val url: String, val maxSize: Int) : Observable.OnSubscribe<String> {
    override fun call(subscriber: Subscriber<in String>) {
        Handler(Looper.getMainLooper()).post {
            imageLoader.get(url, object : AnimatedImageLoader.AnimatedImageListener {
                override fun onResponse(response: AnimatedImageLoader.AnimatedImageContainer, isImmediate: Boolean) {
                    if (response.data != null && !subscriber.isUnsubscribed) {
                        subscriber.onNext(url)
                        subscriber.onCompleted()
                    }
                }

                override fun onErrorResponse(error: VolleyError) {
                    if (!subscriber.isUnsubscribed) {
                        subscriber.onError(error)
                    }
                }
            }, maxSize, maxSize)
        }
    }
}
