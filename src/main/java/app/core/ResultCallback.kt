/*
 * A callback for results of one type; ValueCallback combines it with Callback. Nothing calls a
 * member of it, so it declares none.
 */
package app.core

interface ResultCallback<Type>
