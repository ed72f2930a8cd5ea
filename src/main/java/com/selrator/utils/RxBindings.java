/*
 * Turns view callbacks into RxJava 1 Observables. Each subscription registers its own listener on
 * the view and adds an unsubscribe action that detaches it. textChanges emits the current text at
 * once and then every change; focusChanges emits focus states and still forwards them to the
 * listener already set. MainThreadAction runs its work directly on the main thread, or posts it
 * through a view from any other thread.
 */
package com.selrator.utils;

import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class RxBindings {

    public static Observable<CharSequence> textChanges(EditText editText) {
        return Observable.create(new Observable.OnSubscribe<CharSequence>() {
            @Override
            public void call(Subscriber<? super CharSequence> subscriber) {
                // The CharSequence passed to onTextChanged is the field's whole text after the
                // edit, not just the changed span.
                TextWatcher watcher = new SimpleTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        subscriber.onNext(s);
                    }
                };
                editText.addTextChangedListener(watcher);
                // Unsubscribing removes only this subscription's watcher, so other watchers on the
                // same field keep working.
                subscriber.add(Subscriptions.create(() -> editText.removeTextChangedListener(watcher)));
                // set initial value
                subscriber.onNext(editText.getText());
            }
        });
    }


    public static Observable<Boolean> focusChanges(View view) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override public void call(final Subscriber<? super Boolean> subscriber) {
                // The listener found at subscribe time is kept so focus events still reach it and
                // so it can be put back on unsubscribe.
                View.OnFocusChangeListener originalListener = view.getOnFocusChangeListener();
                FocusChangesWrapper wrapper = new FocusChangesWrapper(originalListener) {
                    @Override public void onFocusChange(View v, boolean hasFocus) {
                        subscriber.onNext(hasFocus);
                        if (origin != null) {
                            origin.onFocusChange(v, hasFocus);
                        }
                    }
                };
                // Added before the wrapper is installed; on unsubscribe it restores the listener
                // captured above, which may be null.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override public void call() {
                        view.setOnFocusChangeListener(wrapper.origin);
                    }
                }));
                view.setOnFocusChangeListener(wrapper);
            }
        });
    }

    private abstract static class FocusChangesWrapper implements View.OnFocusChangeListener {

        public final View.OnFocusChangeListener origin;

        public FocusChangesWrapper(View.OnFocusChangeListener origin) {
            this.origin = origin;
        }
    }

    /**
     * No-op bodies let subclasses override only onTextChanged.
     */
    private abstract static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // empty implementation
        }

        @Override
        public void afterTextChanged(Editable s) {
            // empty implementation
        }
    }

    abstract static class MainThreadAction implements Action0 {

        public final View view;

        public MainThreadAction(View view) {
            this.view = view;
        }

        @Override
        public void call() {
            // Comparing loopers tells whether the caller is on the UI thread; otherwise view.post
            // queues the call on the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mainThreadCall();
            } else {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        mainThreadCall();
                    }
                });
            }
        }

        public abstract void mainThreadCall();
    }


}
