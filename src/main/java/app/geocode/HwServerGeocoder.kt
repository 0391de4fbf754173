/*
 * Resolves a location to its nearest address, and a text query to a list of addresses, through the
 * geocoding API. The reverse lookup runs the call synchronously on the IO dispatcher and returns
 * null on any failure. The text search enqueues the call and reports through SearchCallback, which
 * gets a fresh list for each query.
 */
package app.geocode

import android.location.Address
import android.location.Location
import app.address.AddressConverter
import app.location.tracking.LocationQuery
import com.renrovel.drive.data.remote.dto.geocoding.HwGeocodingServerResponse
import com.renrovel.drive.data.remote.dto.geocoding.IHwGeocodingApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import address.Address2
import errors.ErrorInfo
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern

class HwServerGeocoder(
		private val api: IHwGeocodingApi,
) : LocationQuery {
	override suspend fun lookup(location: Location): Address2? {
		// The location is sent as a "latitude,longitude" string in the device language, with a new
		// random UUID for every call.
		val call = api.search(StringBuilder("")
				.append(location.latitude)
				.append(',').append(location.longitude).toString(),
				Locale.getDefault().language, UUID.randomUUID().toString(), 3000)

		return withContext(Dispatchers.IO) {
			try {
				// A null body, as Retrofit gives for a non-success response, leaves nearestAddress
				// null, so the method returns null.
				val response = call.execute().body()

				var nearestAddress: Address? = null
				var distance = Float.MAX_VALUE

				// Picks the result closest to the given location.
				response?.data?.forEach { address ->
					val androidAddress = AddressConverter.toAndroidAddress(address)
					val addressLocation = Location("geocoding_result")
					addressLocation.latitude = androidAddress.latitude
					addressLocation.longitude = androidAddress.longitude
					// Strict less-than keeps the earlier result on a tie; for results 120 m and 40
					// m away, the 40 m one wins.
					if (location.distanceTo(addressLocation) < distance) {
						distance = location.distanceTo(addressLocation)
						nearestAddress = androidAddress
					}
				}

				nearestAddress?.let { Address2(it) }
			} catch (ex: Exception) {
				null
			}
		}
	}

	override fun queryAsync(
			name: String,
			location: Location,
			strict: Boolean,
			callback: (List<Address2>?, Error?, ErrorInfo?) -> Unit,
	) {
		// Cyrillic queries use the device language, all others English.
		val source = if (Pattern.matches(".*\\p{InCyrillic}.*", name))
					Locale.getDefault() else Locale.ENGLISH

		// Each query gets its own empty list, so results never mix between searches.
		api.search(
				name,
				StringBuilder("")
						.append(location.latitude).append(',').append(location.longitude).toString(),
				source.language,
				UUID.randomUUID().toString(),
				3000
		)
				.enqueue(
						SearchCallback(callback, ArrayList())
				)
	}

	/** Collects the found addresses and passes them to the listener. */
	class SearchCallback(
			private val listener: (List<Address2>?, Error?, ErrorInfo?) -> Unit,
			private val addresses: ArrayList<Address2>,
	) : Callback<HwGeocodingServerResponse> {
		override fun onResponse(
				call: Call<HwGeocodingServerResponse>,
				response: Response<HwGeocodingServerResponse>
		) {
			// The list is passed even when it is empty, so a body without data reports an empty
			// result with no error rather than a failure.
			if (!response.isSuccessful) {
				listener.invoke(null, Error("HwOurServerGeocoderSource: HTTP ${response.code()}"), ErrorInfo.Unreachable)
				return
			}
			response.body()?.data?.forEach { addresses.add(Address2(AddressConverter.toAndroidAddress(it))) }
			listener.invoke(addresses, null, null)
		}

		override fun onFailure(call: Call<HwGeocodingServerResponse>?, t: Throwable?) {
			listener.invoke(null, Error("HwOurServerGeocoderSource: ${t?.message}"), ErrorInfo.Unreachable)
		}
	}
}
