/*
 * Emits one fixed value to every subscriber, synchronously inside subscribe; onSubscribe must come
 * before onSuccess, so an EmptyDisposable is sent first.
 */
package app.rx.single;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

public final class JustSingle<T> extends Single<T> {

    public final T value;

    public JustSingle(T value) {
        this.value = value;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        observer.onSubscribe(EmptyDisposable.INSTANCE);
        observer.onSuccess(value);
    }
}
