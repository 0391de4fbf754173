/*
 * Base for observers that sit between an upstream source and a downstream observer and can pass
 * queue fusion through. It saves the upstream disposable, and also the queue when that disposable
 * is one, then hands itself downstream as the disposable. The done flag lets each terminal event
 * pass on at most once.
 */
package rx.observers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.fuseable.QueueDisposable;
import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.internal.disposables.DisposableHelper;

public abstract class BasicFuseableObserver<T, R> implements Observer<T>, QueueDisposable<R> {
    public final Observer<? super R> downstream;
    public QueueDisposable<T> queue;
    public boolean done;
    public Disposable upstream;

    public BasicFuseableObserver(Observer<? super R> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void onSubscribe(Disposable upstream) {
        // The upstream is stored and the downstream notified only when validate accepts the new
        // disposable against the current one.
        if (DisposableHelper.validate(this.upstream, upstream)) {
            this.upstream = upstream;
            if (upstream instanceof QueueDisposable) {
                this.queue = (QueueDisposable<T>) upstream;
            }
            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            // An error that arrives after termination cannot go downstream, so it goes to the
            // global RxJavaPlugins handler.
            RxJavaPlugins.onError(t);
            return;
        }
        done = true;
        downstream.onError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }

    @Override
    public final boolean offer(R r) {
        // Items are only pulled from this queue, never offered to it.
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public void clear() {
        // clear and isEmpty delegate to the upstream queue, which is set only when the upstream
        // disposable was itself a queue.
        queue.clear();
    }

    @Override
    public void dispose() {
        this.upstream.dispose();
    }

    @Override
    public boolean isEmpty() {
        return this.queue.isEmpty();
    }
}
