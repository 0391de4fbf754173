/*
 * Pairs a formatted number string with the unit label shown beside it.
 */
package app.units.format

data class ValueAndMeasurement(
    val value: String,
    val measurement: String
)
