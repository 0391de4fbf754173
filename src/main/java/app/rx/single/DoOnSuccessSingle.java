/*
 * Wraps a single so a consumer sees each success value before the subscriber does; errors and the
 * subscription disposable pass through unchanged.
 */
package app.rx.single;

import app.coroutines.CoroutineUtilsKt;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class DoOnSuccessSingle<T> extends Single<T> {

    public final SingleSource<T> source;
    public final Consumer<? super T> onSuccessConsumer;

    public DoOnSuccessSingle(SingleSource<T> source, Consumer<? super T> onSuccessConsumer) {
        this.source = source;
        this.onSuccessConsumer = onSuccessConsumer;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> downstream) {
        source.subscribe(new DoOnSuccessObserver(downstream));
    }

    public final class DoOnSuccessObserver implements SingleObserver<T> {
        public final SingleObserver<? super T> downstream;

        public DoOnSuccessObserver(SingleObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onSuccess(T value) {
            try {
                // Runs first so the side effect has finished before downstream gets the value.
                onSuccessConsumer.accept(value);
            } catch (Throwable t) {
                CoroutineUtilsKt.rethrowIfFatal(t);
                // If the consumer throws, the value is dropped and downstream gets that throwable
                // as the error instead, after the rethrowIfFatal check; the return prevents a
                // second, success signal.
                downstream.onError(t);
                return;
            }
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            // Upstream errors skip the consumer entirely and are forwarded as they are.
            downstream.onError(e);
        }
    }
}
