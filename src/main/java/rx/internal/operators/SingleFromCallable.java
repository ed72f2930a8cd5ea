/*
 * Adapts a Callable into a Single source. Each subscription runs the callable synchronously and
 * sends its value to onSuccess, or its exception to onError.
 */
package rx.internal.operators;

import java.util.concurrent.Callable;

import rx.Single;
import rx.SingleSubscriber;
import rx.exceptions.Exceptions;

public final class SingleFromCallable<T> implements Single.OnSubscribe {
    public final Callable<? extends T> callable;

    public SingleFromCallable(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    public void call(Object obj) {
        SingleSubscriber singleSubscriber = (SingleSubscriber) obj;
        Object result;
        try {
            result = this.callable.call();
        } catch (Throwable throwable) {
            Exceptions.throwIfFatal(throwable);
            singleSubscriber.onError(throwable);
            return;
        }
        // onSuccess is called outside the try, so an exception thrown by the subscriber itself is
        // not routed back to its onError.
        singleSubscriber.onSuccess(result);
    }
}
