/*
 * Holds the single value that every UnitFormatter.format2 call returns.
 */
package app.units

data class Result<T>(val value:T)
