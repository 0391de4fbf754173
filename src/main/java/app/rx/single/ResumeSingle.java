/*
 * On error, switches a single to a fallback single that a mapper picks from the error, so the
 * subscriber may still get a success. ResumeObserver subscribes to the source first and to the
 * fallback only after an error.
 */
package app.rx.single;

import app.coroutines.CoroutineUtilsKt;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import rx.observers.SingleDelegatingObserver;

import io.reactivex.exceptions.CompositeException;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class ResumeSingle<T> extends Single<T> {

    public final SingleSource<? extends T> source;
    public final Function<? super Throwable, ? extends SingleSource<? extends T>> fallbackMapper;

    public ResumeSingle(SingleSource<? extends T> source, Function<? super Throwable, ? extends SingleSource<? extends T>> fallbackMapper) {
        this.source = source;
        this.fallbackMapper = fallbackMapper;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new ResumeObserver<>(observer, fallbackMapper));
    }

    /**
     * The AtomicReference holds the upstream disposable, and dispose acts on it through
     * DisposableHelper.
     */
    public static final class ResumeObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T>, Disposable {
        public final SingleObserver<? super T> downstream;
        public final Function<? super Throwable, ? extends SingleSource<? extends T>> fallbackMapper;

        public ResumeObserver(SingleObserver<? super T> downstream, Function<? super Throwable, ? extends SingleSource<? extends T>> fallbackMapper) {
            this.downstream = downstream;
            this.fallbackMapper = fallbackMapper;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Downstream is told only when setOnce succeeds, and it receives this observer rather
            // than the raw disposable, so its dispose calls go through this object.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            SingleSource fallback;
            try {
                // The mapper sees the original error; a null result becomes a NullPointerException
                // from requireNonNull and is handled below like any mapper failure.
                Object next = fallbackMapper.apply(e);
                Objects.requireNonNull(next, "The nextFunction returned a null SingleSource.");
                fallback = (SingleSource) next;
            } catch (Throwable ex) {
                CoroutineUtilsKt.rethrowIfFatal(ex);
                // On mapper failure, after rethrowIfFatal, downstream gets both errors in a
                // CompositeException, original first, and no fallback is subscribed.
                downstream.onError(new CompositeException(e, ex));
                return;
            }
            // The fallback is subscribed through a SingleDelegatingObserver built from this
            // observer and the original downstream.
            fallback.subscribe(new SingleDelegatingObserver<>(this, downstream));
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }
    }
}
