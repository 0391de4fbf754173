/*
 * Loads the home and work addresses from the default Realm, most recently used first, and maps
 * them to Address2.
 */
package app.address2

import app.mapper.toAddress
import address.Address2
import app.realm.readFromRealm
import com.renrovel.drive.data.db.dto.addresses.HwRealmAddress
import io.realm.Realm
import io.realm.Sort

class HomeWorkAddressesCoroutine {
    suspend operator fun invoke(): List<Address2>? {
        val realm = Realm.getDefaultInstance()
        val dbAddresses = realm.readFromRealm {
            it.where(HwRealmAddress::class.java).equalTo("isHome", true)
                    .or()
                    .equalTo("isWork", true)
                    .sort("lastUsageTimestamp", Sort.DESCENDING)
                    .findAll()
        }
        // When neither a home nor a work record exists the result is null, never an empty list.
        if (dbAddresses.isEmpty()) return null
        return dbAddresses.map { it.toAddress() }
    }
}
