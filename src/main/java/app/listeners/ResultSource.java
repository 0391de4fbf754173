/*
 * Declares a source that pushes typed Result values to one settable Listener callback.
 */
package app.listeners;

public interface ResultSource<T> {

    /**
     * Receives results.
     *
     * @param <T> result type.
     */
    interface Listener<T> {
        void onResult(Result<T> result);
    }

    void setListener(Listener<T> listener);
}
