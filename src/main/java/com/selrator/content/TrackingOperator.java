/*
 * Rx operator that reports a subscription's lifecycle to a TrackListener under a fixed tag. The
 * operator wraps the downstream subscriber in a TrackSubscriber, which calls subscribe(tag) when
 * started and forwards items and only the first terminal event, marking done. When the wrapper is
 * unsubscribed, a TrackingUnsubscribe action calls unsubscribe(tag, needToTrack). needToTrack is
 * true only if no terminal event had reached the downstream subscriber by then. The done flag is
 * the state shared between the wrapper and that action.
 */
package com.selrator.content;

import rx.Observable;
import rx.Producer;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class TrackingOperator<T> implements Observable.Operator<T, T> {
    public final String tag;
    public final TrackListener trackListener;

    public TrackingOperator(String tag, TrackListener trackListener) {
        this.tag = tag;
        this.trackListener = trackListener;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super T> subscriber) {
        TrackSubscriber<T> s = new TrackSubscriber<>(subscriber, tag, trackListener);
        // Linking the wrapper into the downstream subscriber makes a downstream unsubscribe also
        // unsubscribe the wrapper, which runs the action added below.
        subscriber.add(s);
        final Subscription subscription = Subscriptions.create(new TrackingUnsubscribe(this, s));
        s.add(subscription);
        return s;
    }

    public interface TrackListener {
        void subscribe(String tag);

        void unsubscribe(String tag, boolean needToTrack);
    }

    private static final class TrackingUnsubscribe implements Action0 {
        private final TrackingOperator operator;
        private final TrackSubscriber trackSubscriber;

        public TrackingUnsubscribe(TrackingOperator operator, TrackSubscriber trackSubscriber) {
            this.operator = operator;
            this.trackSubscriber = trackSubscriber;
        }

        @Override
        public void call() {
            TrackListener trackListener = operator.trackListener;
            if (trackListener != null) {
                String tag = operator.tag;
                // E.g. a request cancelled before it finishes gives true; one that already
                // completed or failed gives false.
                boolean needToTrack = !trackSubscriber.done;
                trackListener.unsubscribe(tag, needToTrack);
            }
        }
    }

    static final class TrackSubscriber<T> extends Subscriber<T> {
        public final Subscriber<? super T> actual;
        public final String tag;
        public final TrackListener trackListener;
        /**
         * Volatile because the unsubscribe action may read it on a different thread from the one
         * delivering terminal events.
         */
        public volatile boolean done;

        public TrackSubscriber(Subscriber<? super T> actual, String tag, TrackListener trackListener) {
            this.actual = actual;
            this.tag = tag;
            this.trackListener = trackListener;
        }

        @Override
        public void onNext(T t) {
            actual.onNext(t);
        }

        @Override
        public void onError(Throwable e) {
            // Only the first terminal event is forwarded. done is set before the call, so an
            // unsubscribe while actual handles the event does not count as cut off.
            if (!done) {
                done = true;
                actual.onError(e);
            }
        }

        @Override
        public void onCompleted() {
            if (!done) {
                done = true;
                actual.onCompleted();
            }
        }

        @Override
        public void onStart() {
            // Rx calls onStart on the lifted subscriber before the source emits, so the subscribe
            // report comes first.
            trackListener.subscribe(tag);
        }

        @Override
        public void setProducer(Producer p) {
            // Passing the producer through lets the downstream subscriber's requests reach the
            // source directly.
            actual.setProducer(p);
        }
    }
}
