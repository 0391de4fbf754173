/*
 * Subscribes to a Completable without callbacks. It holds the upstream disposable in itself, as an
 * AtomicReference, and accepts it only once. Either terminal event marks it disposed, and errors
 * go to the global handler wrapped in OnErrorNotImplementedException.
 */
package rx.observers;

import io.reactivex.exceptions.OnErrorNotImplementedException;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.internal.disposables.DisposableHelper;

public final class CompletableCallbackObserver extends AtomicReference<Disposable> implements CompletableObserver, Disposable {

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void onError(Throwable e) {
        // lazySet is enough because the terminal event ends the sequence; it only drops the
        // reference and does not dispose the upstream.
        this.lazySet(DisposableHelper.DISPOSED);
        RxJavaPlugins.onError(new OnErrorNotImplementedException(e));
    }

    @Override
    public void onComplete() {
        this.lazySet(DisposableHelper.DISPOSED);
    }
}
