/*
 * Wraps a single so a consumer sees each success value before the subscriber does; errors and the
 * subscription disposable pass through unchanged.
 */
package app.rx.single;

import app.coroutines.CoroutineUtilsKt;
import app.rx.core.SingleBase;
import app.rx.core.SingleResultObserver;
import app.rx.core.SingleResultSource;
import app.rx.disposables.Disposable;
import app.rx.functions.ValueConsumer;

public final class DoOnSuccessSingle<T> extends SingleBase<T> {

    public final SingleResultSource<T> source;
    public final ValueConsumer<? super T> onSuccessConsumer;

    public DoOnSuccessSingle(SingleResultSource<T> source, ValueConsumer<? super T> onSuccessConsumer) {
        this.source = source;
        this.onSuccessConsumer = onSuccessConsumer;
    }

    @Override
    public void subscribeActual(SingleResultObserver<? super T> downstream) {
        source.subscribe(new DoOnSuccessObserver(downstream));
    }

    public final class DoOnSuccessObserver implements SingleResultObserver<T> {
        public final SingleResultObserver<? super T> downstream;

        public DoOnSuccessObserver(SingleResultObserver<? super T> downstream) {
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
