/*
 * Converts stored and geocoding-server addresses into android.location.Address objects.
 * fromRealmAddress first repacks a HwRealmAddress into a HwGeocodingServerAddress, so both paths
 * share toAndroidAddress and the field mapping lives in one place. The address kind has no Address
 * field, so it travels in the extras bundle under "type".
 */
package app.address

import android.location.Address
import android.os.Bundle
import com.renrovel.drive.data.db.dto.addresses.HwRealmAddress
import com.renrovel.drive.data.remote.dto.geocoding.HwGeocodingServerAddress
import java.util.Locale

object AddressConverter {

    fun fromRealmAddress(realmAddress: HwRealmAddress) : Address {
        val coords = ArrayList<String>()
        // Coordinates become strings because the server DTO holds position as a string list with
        // latitude first; toAndroidAddress parses them back.
        coords.add("" + realmAddress.latitude)
        coords.add("" + realmAddress.lontitude)

        // Home takes precedence if both flags are set; otherwise the stored type passes through
        // unchanged. For example, isHome false and isWork true gives "Work".
        val typeString = if (realmAddress.isHome or realmAddress.isWork) {
            if (realmAddress.isHome) "Home" else "Work"
        } else realmAddress.type

        val serverAddress = HwGeocodingServerAddress(
            coords,
            realmAddress.houseNumber,
            realmAddress.street,
            realmAddress.fullAddress,
            realmAddress.distance,
            realmAddress.country,
            realmAddress.state,
            realmAddress.county,
            realmAddress.city,
            realmAddress.district,
            realmAddress.postalCode,
            realmAddress.title,
            typeString
        )

        return toAndroidAddress(
            serverAddress
        )
    }

    /**
     * Requires position to hold at least two numeric strings. A null list or entry throws
     * NullPointerException from !!, a shorter list throws IndexOutOfBoundsException, and text that
     * is not a number throws NumberFormatException.
     */
    fun toAndroidAddress(serverAddress: HwGeocodingServerAddress) : Address {
        val result = Address(Locale.getDefault())

        result.latitude = serverAddress.position?.get(0)?.toDouble()!!
        result.longitude = serverAddress.position?.get(1)?.toDouble()!!
        result.featureName = serverAddress.title
        result.setAddressLine(0, serverAddress.fullAddress)
        result.countryName = serverAddress.country
        result.adminArea = serverAddress.state
        result.subAdminArea = serverAddress.county
        result.postalCode = serverAddress.postalCode
        result.locality = serverAddress.city
        result.subLocality = serverAddress.district

        result.thoroughfare = serverAddress.street
        result.subThoroughfare = serverAddress.houseNumber

        val extras = Bundle()
        extras.putString("type", serverAddress.type)
        result.extras = extras

        return result
    }

}
