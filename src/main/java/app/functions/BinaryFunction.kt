/*
 * Declares a two-argument function type that can be called with call syntax.
 */
package app.functions

typealias BinaryFunction<P1, P2, R> = (P1, P2) -> R
