/*
 * Declares a no-argument function type that can be called with call syntax.
 */
package app.functions

interface ThunkFunction <out R> : Function<R> {
    operator fun invoke() : R
}
