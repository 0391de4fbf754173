/*
 * Wraps a single so an error consumer runs before the error reaches the subscriber; success values
 * and the subscription disposable pass straight through. Each subscription gets its own
 * OnErrorObserver.
 */
package app.rx.single;

import app.coroutines.CoroutineUtilsKt;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import io.reactivex.exceptions.CompositeException;

public final class OnErrorSingle<T> extends Single<T> {

    public final SingleSource<T> source;
    public final Consumer<? super Throwable> onErrorConsumer;

    public OnErrorSingle(SingleSource<T> source, Consumer<? super Throwable> onErrorConsumer) {
        this.source = source;
        this.onErrorConsumer = onErrorConsumer;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> downstream) {
        source.subscribe(new OnErrorObserver(downstream));
    }

    public final class OnErrorObserver implements SingleObserver<T> {
        public final SingleObserver<? super T> downstream;

        public OnErrorObserver(SingleObserver<? super T> downstream) {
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
