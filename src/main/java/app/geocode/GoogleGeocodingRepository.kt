/*
 * Turns place names into addresses inside a box around a location, and coordinates into the
 * nearest address, using the Android Geocoder. queryAsync runs the name search off the main thread
 * and always reports back through its callback on the main thread, with either results or one
 * error kind. getByName only queries when the device is online and Play Services answer SUCCESS,
 * and otherwise throws IOException, which queryAsync reports as Unreachable. lookup turns any
 * IOException into a null result.
 */
package app.geocode

import android.app.Activity
import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.location.tracking.LocationQuery
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.renrovel.drive.HwApplication
import errors.ErrorInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import address.Address2
import java.io.IOException
import java.util.Locale

class GoogleGeocodingRepository(val context: Context): LocationQuery {

	val geocoder: Geocoder = Geocoder(context, Locale.getDefault())

	private val scope = CoroutineScope(Job() + Dispatchers.IO)
	
	/** Возвращает список возможных адресов, соответствующих адресу [name],
	  * в пределах ±0.5° от [location].
	  *
	  * Если нет подключения к Интернету или недоступны Google Play Services,
	  * бросает [IOException]. */
	private suspend fun getByName(name: String, location: Location): List<android.location.Address>? = withContext(Dispatchers.IO) {

		// Проверка, что есть интернет-подключение
		val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
		val networkInfo: NetworkInfo? = cm?.activeNetworkInfo

		val isConnected: Boolean = networkInfo?.isConnected ?: false
		if (isConnected) {
			/** Проверка доступности Google Play Services. */
			val api: GoogleApiAvailability = GoogleApiAvailability.getInstance()
			val code = api.isGooglePlayServicesAvailable(context)
			
			val gmsAvailable: Boolean = code == ConnectionResult.SUCCESS

			// When Play Services are missing, a resolvable error dialog may be shown, but the call
			// still ends in the IOException below.
			if (! gmsAvailable) {

				val context: Context = context.applicationContext
				// Requires the application object to be HwApplication; otherwise this cast throws
				// and queryAsync reports it as Unreachable.
				val activity: Activity? = ( context as HwApplication ).activity

				// Alert diag

				if (api.isUserResolvableError(code) && activity != null) {
					withContext(Dispatchers.Main) {
					val dialog = api.getErrorDialog(
						activity,
						code,
						/* requestCode: */ 2404
					)
					dialog?.show()
					}
				}

			} else { // if gmsAvailable
				// The box spans one degree on each axis: at latitude 55.7 it covers 55.2 to 56.2.
				return@withContext geocoder.getFromLocationName(
					name,
					/* maxResults:*/ 10,
					/* lowerLeftLatitude: */ location.latitude - 0.5,
					/* lowerLeftLongitude: */ location.longitude - 0.5,
					/* upperRightLatitude: */ location.latitude + 0.5,
					/* upperRightLongitude: */ location.longitude + 0.5
				)

			}
		}

		// Reached when offline or when Play Services are unavailable.
		throw IOException()
		
	}
	
	override suspend fun lookup(location: Location): Address2? = withContext(Dispatchers.IO) {
		try {
			val addresses = geocoder.getFromLocation(location.latitude, location.longitude, 5)
				?: return@withContext null
			// Выбирается адрес, ближайший к [location]; если такого нет, то первый из списка
			var closestAddress: android.location.Address? = null
			var minDist = Float.MAX_VALUE
			// Strict less-than keeps the earlier result on equal distances; with distances 120 m
			// and 40 m the second address wins.
			for (it in addresses) {
				val loc = Location("")
				loc.latitude = it.latitude
				loc.longitude = it.longitude
				val dist = location.distanceTo(loc)
				if (dist < minDist) {
					minDist = dist
					closestAddress = it
				}
			}
			// Any non-empty list already yields a closest address, so this fallback gives null
			// only for an empty list.
			val address = addresses.firstOrNull()

			return@withContext (closestAddress ?: address)?.let { Address2(it) }
		} catch (e: IOException) {
			return@withContext null
		}
	}

	override fun queryAsync(
		name: String,
		location: Location,
		lookupRelationSuspend: Boolean,
		callback: (List<Address2>?, Error?, ErrorInfo?) -> Unit
	) {
		scope.launch {
			// Both the IllegalArgumentException and the generic catch below cover errors from the
			// geocoder call; every other Exception is reported as Unreachable, like IOException.
			launch(Dispatchers.IO) {
				try {
					
					val addresses: List<Address2>? = getByName(name, location)?.map { Address2(it) }
					
					// Each outcome starts its own Main-dispatcher coroutine, so the callback
					// always runs on the main thread.
					CoroutineScope(Dispatchers.Main)
						.launch { callback(addresses, null, null) }
				} catch (e: IOException) {
					CoroutineScope(Dispatchers.Main)
						.launch { callback(null, Error("HwGoogleGeocoderSource: Не могу достучаться до сервера"), ErrorInfo.Unreachable) }
				} catch (e: IllegalArgumentException) {
					CoroutineScope(Dispatchers.Main)
						.launch { callback(null, Error("HwGoogleGeocoderSource: не правильно введены данные"), ErrorInfo.InvalidInput) }
				} catch (e: Exception) {
					CoroutineScope(Dispatchers.Main)
						.launch { callback(null, Error("HwGoogleGeocoderSource: Не могу достучаться до сервера"), ErrorInfo.Unreachable) }
				}
			}
		}
	}
	
}
