/*
 * Forwards a Single's result or error unchanged to a downstream observer, and stores each new
 * subscription in a reference shared with a parent.
 */
package rx.observers;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.DisposableHelper;

public final class SingleDelegatingObserver<T> implements SingleObserver<T> {

    public final AtomicReference<Disposable> parent;

    public final SingleObserver<? super T> downstream;

    public SingleDelegatingObserver(AtomicReference<Disposable> parent, SingleObserver<? super T> downstream) {
        this.parent = parent;
        this.downstream = downstream;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // replace swaps in the new disposable, so disposing through the parent reference reaches
        // whichever subscription is current; downstream.onSubscribe is never called here.
        DisposableHelper.replace(this.parent, d);
    }

    @Override
    public void onSuccess(T t) {
        this.downstream.onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        this.downstream.onError(e);
    }
}
