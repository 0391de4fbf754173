/*
 * Clears geocodingUIVisability on every regular address inside a single Realm write, and always
 * returns true.
 */
package app.address2

import app.realm.writeFromRealm
import io.realm.Realm

suspend fun AddressLocalRepositoryImpl.clearGeocodingSuspend(): Boolean {
    val addresses = regularAddressesFromDB(true)
    val realm = Realm.getDefaultInstance()
    realm.writeFromRealm {
        addresses.forEach { it.isGeocodingUIVisability = false }
    }
    return true
}
