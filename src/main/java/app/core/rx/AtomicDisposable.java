/*
 * Disposable that holds another ee.b_2 in an AtomicReference. isDisposed passes the held value to
 * he.b_2, and dispose passes this reference itself.
 */
package app.core.rx;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicDisposable extends AtomicReference<ee.b_2> implements ee.b_2 {

    public boolean isDisposed() {
        return he.b_2.isDisposed(get());
    }

    @Override
    public void dispose() {
        he.b_2.dispose(this);
    }
}
