/*
 * Declares a three-argument function type that can be called with call syntax.
 */
package app.functions

typealias TernaryFunction<P1, P2, P3, R> = (P1, P2, P3) -> R
