/*
 * Holds lambdas that turn a number plus a Context into a ValueAndMeasurement for display. Most
 * read the speed unit preference from a new SettingsStore on each call, map it to a metric or
 * imperial UnitFormatter.UnitType, wrap the number in a Quantity and let a UnitFormatter convert
 * it. The converted value is then cast to Float or String, so a formatter returning another type
 * throws ClassCastException. Decimal output swaps commas for periods, so locales with a decimal
 * comma still print a point.
 */
package app.units.format

import android.content.Context
import app.prefs.SettingsStore
import app.units.Quantity
import app.units.UnitFormatter
import com.renrovel.drive.R

object ValueFormatters {
    /**
     * Converts a Volume quantity with the speed formatter and labels it with the stored currency
     * sign instead of a unit; a converted 3.456 shows as "3.46".
     */
    val twoDecimalFormatter = { number: Float, context: Context ->
        val settingsProvider = SettingsStore(context)

        val sign = settingsProvider.getCurrencySign()
        var unitType = if (settingsProvider.getSpeedUnitType() == SettingsStore.SpeedUnitType.METRIC)
            UnitFormatter.UnitType.UNIT_TYPE_METRIC else UnitFormatter.UnitType.UNIT_TYPE_IMPERIAL

        var quantity = Quantity.Volume(number, context)

        var speedFormatter = UnitFormatter.SpeedFormatter(unitType)

        var speed = speedFormatter.format(quantity)

        ValueAndMeasurement(String.format("%.2f", speed.value as Float).replace(',', '.'), sign)
    }

    /**
     * Same conversion path with a FuelConsumption quantity; the label is the litre string when
     * metric and the gallon string otherwise, with a leading space.
     */
    val fuelFormatter = { number: Float, context: Context ->
        var unitType = if (SettingsStore(context).getSpeedUnitType() == SettingsStore.SpeedUnitType.METRIC)
            UnitFormatter.UnitType.UNIT_TYPE_METRIC else UnitFormatter.UnitType.UNIT_TYPE_IMPERIAL

        var quantity = Quantity.FuelConsumption(number, context)

        var speedFormatter = UnitFormatter.SpeedFormatter(unitType)
        var property = speedFormatter.format(quantity)

        val unitString = if (unitType == UnitFormatter.UnitType.UNIT_TYPE_METRIC)
            context.resources.getText(R.string.common_units_fuel_l)
        else {
            context.resources.getText(R.string.common_units_fuel_gal)
        }

        ValueAndMeasurement(String.format("%.2f", property.value as Float).replace(',', '.'), " $unitString")
    }

    /**
     * Prints the converted speed with no decimals, so 88.6 shows as "89", labelled with the km/h
     * or mph resource of the unit it was converted to.
     */
    val speedFormatter = { number: Float, context: Context ->
        var unitType = if (SettingsStore(context).getSpeedUnitType() == SettingsStore.SpeedUnitType.METRIC)
            UnitFormatter.UnitType.UNIT_TYPE_METRIC else UnitFormatter.UnitType.UNIT_TYPE_IMPERIAL

        var quantity = Quantity.Speed(number, context)

        var speedFormatter = UnitFormatter.SpeedFormatter(unitType)
        val speed = speedFormatter.format(quantity)

        val speedMeasureText = context.resources.getText(if (unitType == UnitFormatter.UnitType.UNIT_TYPE_METRIC)
            R.string.common_units_speed_kmh else R.string.common_units_speed_mph)

        ValueAndMeasurement(String.format("%.0f", speed.value as Float).replace(',', '.'), speedMeasureText.toString())
    }

    /**
     * Skips unit conversion and labels nothing; 7.25 shows as "7.3".
     */
    private val oneDecimalFormatter = { number: Float, context: Context ->
        ValueAndMeasurement(String.format("%.1f", number).replace(',', '.'), "")
    }

    /**
     * Math.round rounds half up, so 2.5 gives "3" and -2.5 gives "-2"; NaN is rejected first
     * because Math.round would quietly turn it into 0.
     */
    val roundedFormatter = { number: Float, context: Context ->
        if (number.isNaN()) {
            throw IllegalArgumentException("Cannot round NaN value.")
        }
        ValueAndMeasurement(Math.round(number).toString(), "")
    }

    /**
     * Accepts any Number and prints its toString unchanged, so a Double 12.0 shows as "12.0",
     * followed by the kilometre label.
     */
    val kilometresFormatter = { value: Number, context: Context ->
        ValueAndMeasurement(value.toString(), "${context.resources.getText(R.string.common_units_distance_km)}")
    }

    /**
     * Wraps the number as a Double Time quantity and runs it through a DistanceFormatter, whose
     * value must already be a String.
     */
    val timeFormatter = { number: Float, context: Context ->
        var unitType = if (SettingsStore(context).getSpeedUnitType() == SettingsStore.SpeedUnitType.METRIC)
            UnitFormatter.UnitType.UNIT_TYPE_METRIC else UnitFormatter.UnitType.UNIT_TYPE_IMPERIAL

        var quantity = Quantity.Time(number.toDouble(), context)

        var speedFormatter = UnitFormatter.DistanceFormatter(unitType)
        val speed = speedFormatter.format(quantity)

        val speedMeasureText = context.resources.getString(R.string.settings_units_time)
        ValueAndMeasurement(speed.value, speedMeasureText)
    }

    /**
     * The label is picked from the raw number before any conversion, then the formatted text comes
     * from a DistanceFormatter for the same unit type.
     */
    val distanceFormatter = { number: Float, context: Context ->
        val measurementString = if (SettingsStore(context).getSpeedUnitType() == SettingsStore.SpeedUnitType.METRIC) {
            // Metric switches label at 1000: 999 gets the metre string, 1000 the kilometre string.
            if (number >= 1000) {
                context.resources.getString(R.string.common_units_distance_km)
            } else {
                context.resources.getString(R.string.common_units_distance_m)
            }
        } else {
            // Imperial switches at 1000 ft (304.8 m), where the formatter moves to miles.
            if (number / 0.3048 >= 1000) {
                context.resources.getString(R.string.common_units_distance_mi_number_more)
            } else {
                context.resources.getString(R.string.common_units_distance_feet_number_more)
            }
        }
        var unitType = if (SettingsStore(context).getSpeedUnitType() == SettingsStore.SpeedUnitType.METRIC)
            UnitFormatter.UnitType.UNIT_TYPE_METRIC else UnitFormatter.UnitType.UNIT_TYPE_IMPERIAL

        var quantity = Quantity.Distance(number.toDouble())

        val distanceFormatter = UnitFormatter.DistanceFormatter(unitType)

        val formatted = distanceFormatter.format(quantity)

        ValueAndMeasurement(formatted.value, measurementString)
    }
}
