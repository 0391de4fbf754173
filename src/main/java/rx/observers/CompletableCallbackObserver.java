/*
 * Subscribes to a Completable without callbacks. It holds the upstream disposable in itself, as an
 * AtomicReference, and accepts it only once. Either terminal event marks it disposed, and errors
 * go to the global handler wrapped in OnErrorNotImplementedException.
 */
package rx.observers;

import io.reactivex.exceptions.OnErrorNotImplementedException;

import java.util.concurrent.atomic.AtomicReference;

import rx.CompletableObserver;
import rx.disposables.Disposable;
import rx.plugins.RxJavaPlugins;

import app.core.rx.DisposableHelper;

public final class CompletableCallbackObserver extends AtomicReference<Disposable> implements CompletableObserver, Disposable {

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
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
