/*
 * Declares a four-parameter function type whose result type R is covariant.
 */
package app.functions

interface QuaternaryFunction<P1, P2, P3, P4, out R> : Function<R>
