/*
 * Turns an Observable source into a Single. Each subscription wraps the SingleSubscriber in a
 * Subscriber that the source drives. The wrapper expects exactly one onNext followed by
 * onCompleted, and tracks progress in state.
 */
package rx.internal.operators;

import java.util.NoSuchElementException;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.plugins.RxJavaHooks;

public final class SingleFromObservable<T> implements Single.OnSubscribe {
    public final Observable.OnSubscribe<T> source;

    public SingleFromObservable(Observable.OnSubscribe<T> onSubscribe) {
        this.source = onSubscribe;
    }

    @Override
    public void call(Object obj) {
        SingleSubscriber singleSubscriber = (SingleSubscriber) obj;
        WrapSingleIntoSubscriber wrapSingleIntoSubscriber = new WrapSingleIntoSubscriber(singleSubscriber);
        // Adding the wrapper links the two subscriptions, so unsubscribing the Single also
        // unsubscribes the upstream.
        singleSubscriber.add(wrapSingleIntoSubscriber);
        this.source.call(wrapSingleIntoSubscriber);
    }

    static final class WrapSingleIntoSubscriber<T> extends Subscriber<T> {
        public final SingleSubscriber<? super T> actual;
        public T item;
        // 0: no value yet, 1: one value received, 2: done
        public int state;

        public WrapSingleIntoSubscriber(SingleSubscriber<? super T> singleSubscriber) {
            this.actual = singleSubscriber;
        }

        @Override
        public void onCompleted() {
            int i = this.state;
            // If the source completes with no value, the result is NoSuchElementException.
            // Completing once state is 2 does nothing.
            if (i == 0) {
                this.actual.onError(new NoSuchElementException());
            } else if (i == 1) {
                this.state = 2;
                T obj = this.item;
                this.item = null;
                this.actual.onSuccess(obj);
            }
        }

        @Override
        public void onError(Throwable th) {
            // Once the Single has terminated, a later error cannot reach it, so it goes to the
            // global hook instead.
            if (this.state == 2) {
                RxJavaHooks.onError(th);
                return;
            }
            this.item = null;
            this.actual.onError(th);
        }

        @Override
        public void onNext(T t) {
            int i = this.state;
            if (i == 0) {
                this.state = 1;
                this.item = t;
            } else if (i == 1) {
                this.state = 2;
                this.actual.onError(new IndexOutOfBoundsException("The upstream produced more than one value"));
            }
        }
    }
}
