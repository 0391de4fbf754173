/*
 * Generic one-method supplier; callers obtain a value of type T through get.
 */
package app.util.supply;

public interface ValueSupplier<T> {
    T get();
}
