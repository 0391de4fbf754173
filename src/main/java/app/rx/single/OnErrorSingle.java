/*
 * Wraps a single so an error consumer runs before the error reaches the subscriber; success values
 * and the subscription disposable pass straight through. Each subscription gets its own
 * OnErrorObserver.
 */
package app.rx.single;

import app.coroutines.CoroutineUtilsKt;
import app.rx.core.SingleBase;
import app.rx.core.SingleResultObserver;
import app.rx.core.SingleResultSource;
import app.rx.disposables.Disposable;
import app.rx.functions.ValueConsumer;

import io.reactivex.exceptions.CompositeException;

public final class OnErrorSingle<T> extends SingleBase<T> {

    public final SingleResultSource<T> source;
    public final ValueConsumer<? super Throwable> onErrorConsumer;

    public OnErrorSingle(SingleResultSource<T> source, ValueConsumer<? super Throwable> onErrorConsumer) {
        this.source = source;
        this.onErrorConsumer = onErrorConsumer;
    }

    @Override
    public void subscribeActual(SingleResultObserver<? super T> downstream) {
        source.subscribe(new OnErrorObserver(downstream));
    }

    public final class OnErrorObserver implements SingleResultObserver<T> {
        public final SingleResultObserver<? super T> downstream;

        public OnErrorObserver(SingleResultObserver<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            Throwable resultError = e;
            try {
                // The consumer is called synchronously with the original error, before downstream
                // hears of it.
                onErrorConsumer.accept(e);
            } catch (Throwable ex) {
                // A throwable the consumer raises goes through rethrowIfFatal first; if that
                // returns, downstream receives a CompositeException holding the original error
                // followed by the consumer's one, so neither is lost.
                CoroutineUtilsKt.rethrowIfFatal(ex);
                resultError = new CompositeException(e, ex);
            }
            downstream.onError(resultError);
        }
    }
}
