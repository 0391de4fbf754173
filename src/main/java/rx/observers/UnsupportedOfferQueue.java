/*
 * Base queue that rejects offer: subclasses only supply the polling side, and any offer throws
 * UnsupportedOperationException.
 */
package rx.observers;

import io.reactivex.internal.fuseable.QueueDisposable;

public abstract class UnsupportedOfferQueue<T> implements QueueDisposable<T> {
    @Override
    public final boolean offer(T t) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
