/*
 * Loads favourite addresses from the default Realm, matching visible favourite records or any
 * record with a user-given name, most recently used first.
 */
package app.address2

import app.mapper.toAddress
import address.Address2
import app.realm.readFromRealm
import com.renrovel.drive.data.db.dto.addresses.HwRealmAddress
import io.realm.Realm
import io.realm.Sort

class FavAddressesCoroutine {
    suspend operator fun invoke(): List<Address2> {
        val realm = Realm.getDefaultInstance()
        val dbAddresses = realm.readFromRealm {
            it.where(HwRealmAddress::class.java)
                    .equalTo("isGeocodingUIVisability", true)
                    .equalTo("isFavorite", true)
                    .or()
                    .isNotNull("nameByUser")
                    .sort("lastUsageTimestamp", Sort.DESCENDING)
                    .findAll()
        }
        // Mapping keeps the query's descending usage order; no matches give an empty list.
        return dbAddresses.map { it.toAddress() }
    }
}
