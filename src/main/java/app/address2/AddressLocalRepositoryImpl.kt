/*
 * Records the use of an address in the default Realm. saveAddress first looks for a stored match:
 * by id through DbAddressByIdSuspend when the id is positive, otherwise by scanning regular
 * addresses from regularAddressesFromDB for identical fields or a nearby position. The match, or
 * the freshly mapped address when nothing matches, then gets its visibility flag and optionally a
 * new usage timestamp. It is written back with copyToRealmOrUpdate.
 */
package app.address2

import app.coroutines.runUndispatched
import app.mapper.distanceBetween
import app.mapper.toRealmAddress
import address.Address2
import app.realm.readFromRealm
import app.realm.writeFromRealm
import repository.AddressLocalRepository
import com.renrovel.drive.HwApplication
import com.renrovel.drive.data.db.dto.addresses.HwRealmAddress
import io.realm.Realm
import io.realm.Sort
import java.util.Date
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddressLocalRepositoryImpl(private val realm: Realm) : AddressLocalRepository {

    /**
     * Returns non-home, non-work addresses sorted newest use first; only when fromUI is true are
     * they further limited to those visible in the geocoding UI.
     */
    internal suspend fun regularAddressesFromDB(fromUI: Boolean): List<HwRealmAddress> = withContext(HwApplication.dispatcher) {
        val realm = Realm.getDefaultInstance()
        realm.readFromRealm {
            it.where(HwRealmAddress::class.java).equalTo("isHome", false)
                    .equalTo("isWork", false)
                    .apply { if (fromUI) equalTo("isGeocodingUIVisability", fromUI) }
                    .sort("lastUsageTimestamp", Sort.DESCENDING)
                    .findAll()
        }
    }

    suspend fun saveAddress(address: Address2, visible: Boolean, updateTimestamp: Boolean) {
        runUndispatched {
            launch(HwApplication.dispatcher) {
                //try to find an address by id firstly.
                //if ID is not set try to find by fields
                val dbAddress = if (address.id > 0L) {
                    withContext(HwApplication.dispatcher) {
                        dbAddressByIdSuspend(address.id)
                    }
                } else {
                    val dbAddresses = regularAddressesFromDB(false)
                    val addressesRealm = Realm.getDefaultInstance()
                    addressesRealm.readFromRealm { _ ->
                        var selectedAddress = address.toRealmAddress()
                        for (existingAddress in dbAddresses) {
                            // A stored address matches if country, city, house number, street and
                            // title are all equal, or if distanceBetween reports under 20; the
                            // first match in usage order wins.
                            if ((existingAddress.country == selectedAddress.country &&
                                            existingAddress.city == selectedAddress.city &&
                                            existingAddress.houseNumber == selectedAddress.houseNumber &&
                                            existingAddress.street == selectedAddress.street &&
                                            existingAddress.title == selectedAddress.title) ||
                                    distanceBetween(existingAddress, selectedAddress) < 20f) {
                                selectedAddress = existingAddress
                                break
                            }
                        }
                        selectedAddress
                    }
                }
                if (dbAddress != null) {
                    val addressesRealm = Realm.getDefaultInstance()
                    addressesRealm.writeFromRealm {
                        it.apply {
                            if (updateTimestamp) {
                                // In seconds: the millisecond clock value does not fit the
                                // 32-bit field.
                                dbAddress.lastUsageTimestamp = (Date().time / 1000).toUInt()
                            } else {
                                dbAddress.lastUsageTimestamp = dbAddress.lastUsageTimestamp

                            }
                            // Visibility is overwritten with the caller's flag in every case.
                            dbAddress.isGeocodingUIVisability = visible
                            copyToRealmOrUpdate(dbAddress)
                        }
                    }
                }
            }
        }
    }
}
