/*
 * Declares a no-argument function type that can be called with call syntax.
 */
package app.functions

typealias ThunkFunction<R> = () -> R
