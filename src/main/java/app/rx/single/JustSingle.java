/*
 * Emits one fixed value to every subscriber, synchronously inside subscribe; onSubscribe must come
 * before onSuccess, so an EmptyDisposable is sent first.
 */
package app.rx.single;

import app.core.rx.EmptyDisposable;
import app.rx.core.SingleBase;
import app.rx.core.SingleResultObserver;

public final class JustSingle<T> extends SingleBase<T> {

    public final T value;

    public JustSingle(T value) {
        this.value = value;
    }

    @Override
    public void subscribeActual(SingleResultObserver<? super T> observer) {
        observer.onSubscribe(EmptyDisposable.INSTANCE);
        observer.onSuccess(value);
    }
}
