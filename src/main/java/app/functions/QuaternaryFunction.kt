/*
 * Declares a four-parameter function type whose result type R is covariant.
 */
package app.functions

typealias QuaternaryFunction<P1, P2, P3, P4, R> = (P1, P2, P3, P4) -> R
