/*
 * Turns tagged quantities into display values for a chosen unit system. Callers wrap a raw number
 * in a Quantity subclass and pass it to format2 on one of three formatters. Each formatter runs an
 * exhaustive when over the sealed Quantity kinds and wraps its answer in Result. SpeedFormatter
 * and FuelEconomyFormatter return numbers, converting only when the unit type is not metric.
 * DistanceFormatter builds strings: its constructor unit type sets distance rounding, while speed
 * and fuel labels follow the speed setting read from SettingsStore on each call.
 */
package app.units

import android.content.Context
import android.content.res.Configuration
import com.renrovel.drive.R
import app.prefs.SettingsStore
import java.util.concurrent.TimeUnit

abstract class UnitFormatter<T>(val unitType:UnitType) {
	enum class UnitType {UNIT_TYPE_METRIC, UNIT_TYPE_IMPERIAL, UNIT_TYPE_IMPERIAL_WITH_YARDS}
	/**
	 * Implementations use a when expression over the sealed Quantity, so adding a Quantity kind
	 * fails to compile until every formatter handles it.
	 */
	abstract fun <V> format2(c:Quantity<V>):Result<T>

	/** The name most callers use for format2. */
	fun <V> format(c:Quantity<V>):Result<T> = format2(c)
	
	/**
	 * Both imperial types convert alike, so speed 100 becomes 100/1.609 ≈ 62.15. Kinds not
	 * converted here return 0, and a value that is not a Number throws ClassCastException.
	 */
	class SpeedFormatter(unitType:UnitType):UnitFormatter<Number>(unitType){
		override fun <V> format2(c:Quantity<V>):Result<Number>{
			val isMetric=unitType==UnitType.UNIT_TYPE_METRIC
			return when(c){
				is Quantity.Speed->Result(if(isMetric)(c.value as Number).toFloat() else ((c.value as Number).toFloat())/1.609f)
				is Quantity.Volume->Result(if(isMetric)(c.value as Number).toFloat() else ((c.value as Number).toFloat())*3.785f)
				is Quantity.Empty->Result(if(isMetric)(c.value as Number).toFloat() else 235.215f/((c.value as Number).toFloat()))
				is Quantity.FuelConsumption->Result(if(isMetric)(c.value as Number).toFloat() else (c.value as Number).toFloat()/3.785f)
				is Quantity.Time->Result(0)
				is Quantity.Distance->Result(0)
				is Quantity.Duration->Result(0)
				is Quantity.DistanceUnit ->Result(0)
				is Quantity.DistanceText ->Result(0)
			}
		}
	}
	/**
	 * Same dispatch as SpeedFormatter with other factors; for example, a non-metric
	 * FuelConsumption of 10 becomes 37.85.
	 */
	class FuelEconomyFormatter(unitType:UnitType):UnitFormatter<Number>(unitType){
		override fun <V> format2(c:Quantity<V>):Result<Number>{
			val isMetric=unitType==UnitType.UNIT_TYPE_METRIC
			return when(c){
				is Quantity.Speed->Result(if(isMetric)(c.value as Number).toFloat() else ((c.value as Number).toFloat())/0.621f)
				is Quantity.Volume->Result(if(isMetric)(c.value as Number).toFloat() else ((c.value as Number).toFloat())/3.785f)
				is Quantity.Empty->Result(if(isMetric)(c.value as Number).toFloat() else 235.215f/((c.value as Number).toFloat()))
				is Quantity.FuelConsumption->Result(if(isMetric)(c.value as Number).toFloat() else ((c.value as Number).toFloat())*3.785f)
				is Quantity.Time->Result(0)
				is Quantity.Distance->Result(0)
				is Quantity.Duration->Result(0)
				is Quantity.DistanceUnit ->Result(0)
				is Quantity.DistanceText ->Result(0)
			}
		}
	}
	class DistanceFormatter(unitType:UnitType):UnitFormatter<String>(unitType){
		/**
		 * These are public and mutable, and both Distance and DistanceUnit read them, so changing
		 * one moves a number's rounding and its label together.
		 */
		var metersPerKm = 1000.0
		var metersPerMile = 1609.344
		
		var yardsPerMile = 1760.0
		var metersPerYard = 0.9144
		
		var feetPerMile = 5280.0
		var metersPerFoot = 0.3048
		
		/**
		 * Rounds d down to a whole multiple of i
		 */
		fun roundDown(d:Double,i:Int):Double{
			// For example, roundDown(175.0, 50) truncates 3.5 to 3 and returns 150.0.
			return ((d/i).toInt()*i).toDouble()
		}
		override fun <V> format2(c:Quantity<V>):Result<String>{
			return when(c){
				is Quantity.Empty->Result("")
				is Quantity.Speed->{
					val value=(c.value as Number).toFloat()
					val context=c.context
					// Setting 0 shows km/h; any other setting shows mph, so 100 becomes 62.
					val result=if (SettingsStore(context).speedUnitType==0)
						"${value.toInt()} ${context.resources.getString(R.string.common_units_speed_kmh)}"
					else
						"${(value/1.609f).toInt()} ${context.resources.getString(R.string.common_units_speed_mph)}"
					Result(result)
					
				}
				is Quantity.Volume->{
					val value=(c.value as Number).toFloat()
					val context=c.context
					val currencySign=SettingsStore(context).currencySign
					// Prints two decimals, and commas become dots, so 12.5 gives "12.50" plus the
					// currency sign.
					val price=java.lang.String.format("%.2f",value).replace(',','.')
					Result("$price $currencySign")
					
				}
				is Quantity.FuelConsumption->{
					val volume=(c.value as Number).toFloat()
					val context=c.context
					val isMetric=SettingsStore(context).speedUnitType==0
					val result = if (isMetric) {
						val liters = "%.01f".format(volume)
						"${liters.replace(",",".")} ${context.resources.getString(R.string.common_units_fuel_l)}"
					} else {
						// Converts 40 to "10.6", then appends the gallon string with its dots
						// stripped.
						val gallons = "%.01f".format(volume * 0.2641722)
						"${gallons.replace(",",".")} ${context.resources.getString(R.string.common_units_fuel_gal).replace(".","")}"
					}
					Result(result)
				}
				is Quantity.Time->{
					val milliseconds=(c.value as Number).toFloat()
					// 5,400,000 ms gives 1 hour, then the remaining 1,800,000 ms gives 30 minutes,
					// printed "01:30"; seconds are dropped.
					val hours = (milliseconds / TimeUnit.HOURS.toMillis(1)).toInt()
					val minutes = (milliseconds - hours * TimeUnit.HOURS.toMillis(1)).toInt() /
							TimeUnit.MINUTES.toMillis(1)
					val res="%02d:%02d".format(hours,
						minutes)
					Result(res)
					
				}
				is Quantity.Distance->{
					val meters=(c.value as Number).toDouble()
					val result = when(unitType){
						UnitType.UNIT_TYPE_IMPERIAL_WITH_YARDS ->{
							// Returns the number only, and DistanceUnit supplies its label. For
							// example, 500 m ≈ 546.8 yd, shown as "500". From 1760 yd it shows
							// miles, with one decimal under two miles.
							val yardsApproximate = meters / metersPerYard
							
							if (yardsApproximate < 100) {
								"%.0f".format(roundDown(yardsApproximate, 50))
							}
							else if (yardsApproximate < yardsPerMile) {
								"%.0f".format(roundDown(yardsApproximate, 100))
							}
							else if (yardsApproximate < yardsPerMile * 2) {
								"%.1f".format(meters / metersPerMile)
							}
							else {
								"%.0f".format(meters / metersPerMile)
							}
						}
						UnitType.UNIT_TYPE_IMPERIAL ->{
							// For example, 200 m ≈ 656 ft gives "600". From 1000 ft it shows
							// miles, with one decimal under two miles.
							val feetApproximate = meters / metersPerFoot
							
							if (feetApproximate < feetPerMile) {
								if (feetApproximate < 1000) {
									"%.0f".format(roundDown(feetApproximate, 100))
								}
								else {
									"%.1f".format(meters / metersPerMile)
								}
							}
							else if (feetApproximate < feetPerMile * 2) {
								"%.1f".format(meters / metersPerMile)
							}
							else {
								"%.0f".format(meters / metersPerMile)
							}
							
							
						}
						UnitType.UNIT_TYPE_METRIC ->{
							// For example, 75 gives "50", 640 gives "600", 1500 gives "1.5" and
							// 2400 gives "2".
							if (meters < 50) {
								"%.0f".format(roundDown(meters, 10))
								
							}
							else if (meters < 100) {
								"%.0f".format(roundDown(meters, 50))
							}
							else if (meters < metersPerKm) {
								"%.0f".format(roundDown(meters, 100))
							}
							else if (meters < metersPerKm * 2) {
								"%.1f".format(meters / metersPerKm)
							}
							else {
								"%.0f".format(meters / metersPerKm)
							}
						}
					}
					Result(result)
				}
				is Quantity.DistanceUnit -> {
					val meters=(c.value as Number).toDouble()
					val result = when(unitType){
						// The cutoffs match the Distance branch so the label fits the number:
						// yards below 1760 yd, feet only below 1000 ft, metres below 1000 m.
						UnitType.UNIT_TYPE_IMPERIAL_WITH_YARDS ->{
							val yardsApproximate = meters / metersPerYard
							
							val isYards = yardsApproximate < yardsPerMile
							
							if (isYards) "y" else "mi"
						}
						UnitType.UNIT_TYPE_IMPERIAL ->{
							val feetApproximate = meters / metersPerFoot
							
							val isFeet = feetApproximate < feetPerMile && feetApproximate < 1000
							
							if (isFeet) "ft" else "mi"
							
							
						}
						UnitType.UNIT_TYPE_METRIC ->{
							 if (meters < metersPerKm) "m" else "km"
						}
					}
					Result(result)
					
				}
				is Quantity.DistanceText->{
					val meters=(c.value as Number).toDouble()
					 val context=c.context
					 // For example, 2500 m gives 2.5 km, which toInt truncates to "2 km".
					 val result = if (unitType==UnitType.UNIT_TYPE_METRIC) {
						if (meters >= 1000) {
							
							val kilometers = meters / 1000f
							val formatted = (kilometers * 10f / 10f).toInt()
							
							"$formatted ${context.resources.getString(R.string.common_units_distance_km)}"
							
						}
						else {
							"${(meters.toInt())} ${context.resources.getString(R.string.common_units_distance_m)}"
						}
						
					}
					else {
						 // For example, 3000 m gives 1.864 mi, shown as "1.9". 500 m gives 0.311
						 // mi, shown as 1640 feet. Exactly one mile falls to feet.
						 val miles=(meters/1000)*0.621371
						
						val isCompact = (context.resources.configuration.screenLayout == 1)
						
						if (miles > 1) {
							
							val mileFormat = if (isCompact) "%.1f %s".replace(",",".") else "%.01f %s".replace(",",".")
							java.lang.String.format(mileFormat, miles, context.resources
								.getString(R.string.common_units_distance_mi_number_1)
							).replace(",",".")
						}
						else {
							java.lang.String.format("%d %s",  (miles * 5280f).toInt(),
								context.resources.getString(R.string.common_units_distance_feet_number_1)
							).replace(",",".")
							}
					}
					
					Result(result)
					
				}
				is Quantity.Duration->{
					val milliseconds=(c.value as Number).toLong()
					val context=c.context
					// Both counts use whole seconds, and minutes is the total, so 5,400,000 ms
					// gives 1 hour, 90 minutes and 30 remaining.
					val hours =((milliseconds/1000)/3600).toInt()
					val minutes = ((milliseconds/1000)/60).toInt()
					val result = if (hours > 0) {
						val isCompact = ((context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
						val remainingMinutes = minutes % 60
						// Minutes are left out only on an exact hour outside the compact layout.
						// Under an hour, 59,999 ms shows "0" minutes.
						val isOnHours = remainingMinutes == 0 && !isCompact
						
						if (isOnHours) "$hours ${context.resources.getString(R.string.common_units_time_hours)}" else
							"$hours ${context.resources.getString(R.string.common_units_time_hours)} " +
									"$remainingMinutes ${context.resources.getString(R.string.common_units_time_minutes)}"
					}
					else {
						"$minutes ${context.resources.getString(R.string.common_units_time_minutes)}"
					}
					Result(result)
					
				}
			}
		}
	}
}
