/*
 * Disposable that holds another io.reactivex.disposables.Disposable in an AtomicReference. isDisposed passes the held value to
 * io.reactivex.internal.disposables.DisposableHelper, and dispose passes this reference itself.
 */
package app.core.rx;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicDisposable extends AtomicReference<io.reactivex.disposables.Disposable> implements io.reactivex.disposables.Disposable {

    public boolean isDisposed() {
        return io.reactivex.internal.disposables.DisposableHelper.isDisposed(get());
    }

    @Override
    public void dispose() {
        io.reactivex.internal.disposables.DisposableHelper.dispose(this);
    }
}
