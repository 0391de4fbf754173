/*
 * Turns an android.location.Address into short display strings: a street line, a city line and a
 * place title. Each method reads the nullable address fields and walks a fixed priority list of
 * field combinations, taking the first whose parts are all non-null and non-empty.
 * formatPlaceTitle hands over to the private buildPlaceName when the feature name is missing or
 * only repeats the building number. The methods share no state and can be called in any order.
 */
package app.navigation2

import android.location.Address

object AddressFormatter {

    /**
     * Formats a street line of an address.
     */
    fun formatStreetLine(address: Address): String {
        // Declared var because the block below clears it when it only repeats the locality, street
        // or number, so the built "number, street" form is used instead.
        var featureName = address.featureName

        val subThoroughFare: String? = address.subThoroughfare
        val thoroughFare: String? = address.thoroughfare

        val locality: String? = address.locality

        // adminArea here is read from subAdminArea, and mainAdminArea from adminArea.
        val adminArea: String? = address.subAdminArea
        val mainAdminArea: String? = address.adminArea

        val country: String? = address.countryName

        var streetLine: String = ""

        // The feature name is compared with the other parts only when locality, street and number
        // are all present, because only then can the built form replace it.
        if( locality !=null && locality.isNotEmpty()
        && thoroughFare !=null && thoroughFare.isNotEmpty()
                && subThoroughFare !=null && subThoroughFare.isNotEmpty()) {

            // Need to create street line, we have all needed address line components like building number and street name
            if(featureName != null && featureName.isNotEmpty()) {
                // Example: featureName "12 Main St", locality "Springfield", thoroughFare "Main
                // St", subThoroughFare "12": the locality check fails, the street check matches,
                // featureName is cleared and the result is "12, Main St".
                if (featureName.contains(locality)) {
                    // Don't use feature name, we will use custom construction
                    featureName = null
                }
                else if( featureName.contains( thoroughFare )
                    || featureName.contains( subThoroughFare )) {
                            featureName = null
                }
            }
        }

        // If feature name is available - use as street line
        if( featureName != null && featureName.isNotEmpty() && featureName != subThoroughFare ) {
            // The feature name wins unless it equals the building number, which on its own would
            // show only a number.
            streetLine = featureName
        }
        else if( thoroughFare != null && subThoroughFare != null
            && thoroughFare.isNotEmpty() && subThoroughFare.isNotEmpty()) {
            // The building number comes before the street name here, e.g. "12, Main St".
            streetLine = "$subThoroughFare, $thoroughFare"
        }
        else if( thoroughFare != null && thoroughFare.isNotEmpty()) {
            streetLine = thoroughFare
        }
        else if( locality != null && locality.isNotEmpty()) {
            streetLine = locality
        }
        else {
            streetLine = ""
        }

        // Region and country are used only when no feature name, street or locality produced text,
        // e.g. subAdminArea "Kent" and country "United Kingdom" give "Kent, United Kingdom".
        if(streetLine.isEmpty()) {
            if( country != null && adminArea != null && country.isNotEmpty() &&  adminArea.isNotEmpty()) {
                streetLine = "$adminArea, $country"
            }
            else if( country != null && mainAdminArea != null && country.isNotEmpty() &&  mainAdminArea.isNotEmpty()) {
                streetLine = "$mainAdminArea, $country"
            }
            else if( country != null && country.isNotEmpty() ) {
                streetLine = country
            }
        }

        // Each non-overlapping ",," pair becomes one comma. This collapses a doubled comma that
        // appears when a joined part already ends in a comma.
        return streetLine.replace(",,", ",")
    }

    /**
     * Formats a city line from the address.
     */
    fun formatCityLine(address: Address): String {
        var cityLine = ""
        val locality: String? = address.locality
        val adminArea: String? = address.subAdminArea
        val mainAdminArea: String? = address.adminArea
        val country: String? = address.countryName

        // The first branch that matches wins. Example: locality "Lyon", adminArea "Rhône", country
        // "France" gives "Lyon, Rhône, France", and the subAdminArea value is not used.
        if( country != null && mainAdminArea !=null && locality != null
            && country.isNotEmpty() && mainAdminArea.isNotEmpty() && locality.isNotEmpty() ) {
            cityLine = "${locality}, ${mainAdminArea}, ${country}"
        }
        else  if( mainAdminArea !=null && locality != null
            && mainAdminArea.isNotEmpty() && locality.isNotEmpty() ) {
            cityLine = "$locality, $mainAdminArea"
        }
        else if( country !=null && locality != null
            && country.isNotEmpty() && locality.isNotEmpty() ) {
            cityLine = "$locality, $country"
        } else  if( country !=null && adminArea != null && locality != null
            && country.isNotEmpty() && adminArea.isNotEmpty() && locality.isNotEmpty() ) {
            cityLine = "${locality}, ${adminArea}, ${country}"
        } else if( country !=null && adminArea != null
            && country.isNotEmpty() && adminArea.isNotEmpty() ) {
            cityLine = "$adminArea, $country"
        } else if( country !=null && mainAdminArea != null
            && country.isNotEmpty() && mainAdminArea.isNotEmpty() ) {
            cityLine = "$mainAdminArea, $country"
        } else if( locality != null && locality.isNotEmpty() ) {
            cityLine = locality
        }

        // If no combination matched, the first raw address line is used. It is checked for null
        // first so the !! does not throw, and an address with no lines returns an empty string.
        if( cityLine.isEmpty() && address.getAddressLine(0) != null) {
            cityLine = address.getAddressLine(0)!!
        }

        return cityLine.replace(",,", ",")
    }

    fun formatPlaceTitle(address: Address): String? {
        // An unknown address location has (lat, long) of (0.0, 0.0)
        if(address.latitude == 0.0 && address.longitude == 0.0)
            return "Unknown address"

        var name: String? = address.featureName

        val nearType: String? = if(address.extras !==null) {
                    address.extras.get("type")?.toString()
                }
                else {
                    null
                }

        // A feature name equal to the building number is not used as a title, because on its own
        // it would show only a number.
        if( name == null || name.isEmpty() || name == address.subThoroughfare) {
            name = buildPlaceName(address)
        }

        return name
    }

    /**
     * Builds a full place name, from the address.
     */
    private fun buildPlaceName(address: Address): String? {
        // Chooses the name by priority: street plus number, then street plus locality, then the
        // feature name if one survives, then a list of locality, region and country pairs. An
        // empty string is the last fallback.
        var resultName: String? = null
        var featureName: String? = address.featureName
        val subThoroughFare: String? = address.subThoroughfare
        val thoroughFare: String? = address.thoroughfare
        val locality: String? = address.locality
        val adminArea: String? = address.subAdminArea
        val country: String? = address.countryName
        val main_admin_area: String? = address.adminArea


        // Omit the feature name if it contains the locality, thoroughFare or subThoroughFare
        if( subThoroughFare != null  && locality != null
            && thoroughFare != null
                    && locality.isNotEmpty() && thoroughFare.isNotEmpty() && subThoroughFare.isNotEmpty() ) {

            // When the feature name repeats the locality, street or number it is cleared, so the
            // region and country fallbacks below can be reached.
            if( featureName != null && ( featureName.indexOf(locality) >= 0 || featureName.indexOf(thoroughFare) >= 0
                || ( thoroughFare.isNotEmpty() && featureName.indexOf( subThoroughFare ) >= 0 ))) {
                featureName = null
            }
        }

        // These two checks test only for null and not for emptiness, so empty parts still take
        // this format; thoroughFare "" and subThoroughFare "5" give " 5".
        if(thoroughFare !==null && subThoroughFare !==null) {
            // The street comes before the number here, e.g. "Main St 12", in the reverse order of
            // formatStreetLine's "12, Main St".
            resultName = "%s %s".format(thoroughFare, subThoroughFare)
        }
        else if (thoroughFare !==null && locality !==null) {
            resultName = "%s, %s".format(thoroughFare, locality)
        }
        else if (featureName == null || featureName.isEmpty()) {
            if(
                locality !=null && thoroughFare !==null && subThoroughFare !==null
                        && locality.isNotEmpty() && thoroughFare.isNotEmpty() && subThoroughFare.isNotEmpty()
            ) {
                // Has all name components
                resultName = "%s %s, %s".format(thoroughFare, subThoroughFare, locality)
            }
            else if( locality !=null && thoroughFare !==null &&
                locality.isNotEmpty() && thoroughFare.isNotEmpty()){
                resultName = "%s, %s".format(thoroughFare, locality)
            }
            else if(locality != null && adminArea !=null &&
                locality.isNotEmpty() && adminArea.isNotEmpty()){
                resultName = "%s, %s".format(locality, adminArea)
            }
            else if(thoroughFare != null && adminArea !=null &&
                thoroughFare.isNotEmpty() && adminArea.isNotEmpty()){
                resultName = "%s, %s".format(thoroughFare, adminArea)
            }
            else if (main_admin_area != null && locality != null &&
                main_admin_area.isNotEmpty() && locality.isNotEmpty()) {
                resultName = "%s, %s".format(locality, main_admin_area)
            }
            else if (main_admin_area != null && country != null &&
                main_admin_area.isNotEmpty() && country.isNotEmpty()) {
                resultName = "%s, %s".format(main_admin_area, country)
            }
            else if (country != null && locality != null &&
                country.isNotEmpty() && locality.isNotEmpty()) {
                resultName = "%s, %s".format(locality, country)
            }
            else if (locality != null && locality.isNotEmpty()) {
                resultName = locality
            }
            else if (country !=null && country.isNotEmpty()) {
                resultName = country
            }
            else {
                // Yields an empty string rather than null when the address carries nothing usable.
                resultName = ""
            }
        } else {
            // The feature name is kept as the name when it was not cleared above.
            resultName = featureName
        }

        return  resultName
    }
}
