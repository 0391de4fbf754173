/*
 * Tags a raw value with its kind, so that each UnitFormatter picks its branch by subclass. Kinds
 * whose formatting reads resources or settings carry a Context.
 */
package app.units

import android.content.Context

/**
 * A value tagged with the kind of quantity it holds, for [UnitFormatter]
 */
sealed class Quantity<T> (val value:T){
	class Distance<T>(value: T):Quantity<T>(value)
	class FuelConsumption<T>(value:T, val context:Context) :Quantity<T>(value)
	/**
	 * Takes a Context but keeps no field for it, so formatters cannot reach it.
	 */
	class Empty<T>(value:T, context:Context):Quantity<T>(value)
	class Volume<T>(value:T,val context:Context):Quantity<T>(value)
	class Duration<T>(value:T,val context:Context):Quantity<T>(value)
	class Speed<T>(value:T,val context:Context):Quantity<T>(value)
	class Time<T>(value:T,val context:Context):Quantity<T>(value)
	class DistanceText<T>(value: T,val context:Context):Quantity<T>(value)
	class DistanceUnit<T>(value: T):Quantity<T>(value)
	
	
}
