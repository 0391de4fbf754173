/*
 * Stores a given address as the home address, marked visible in the geocoding UI, by upserting it
 * into the default Realm on the application dispatcher.
 */
package app.address2

import app.mapper.toRealmAddress
import address.Address2
import app.realm.writeFromRealm
import com.renrovel.drive.HwApplication
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SaveHomeAddressCoroutine(private val address: Address2) {
    /**
     * Returns the launched Job at once; the Realm write completes later on the dispatcher.
     */
    suspend operator fun invoke(scope: CoroutineScope) = scope.launch(HwApplication.dispatcher) {
        val homeAddress = address.toRealmAddress().apply {
            isGeocodingUIVisability = true
            isHome = true
        }
        Realm.getDefaultInstance().writeFromRealm { realm ->
            realm.copyToRealmOrUpdate(homeAddress)
        }
    }
}

/**
 * Stores a given address as the work address, the same way SaveHomeAddressCoroutine stores home.
 */
class SaveWorkAddressCoroutine(private val address: Address2) {
    suspend operator fun invoke(scope: CoroutineScope) = scope.launch(HwApplication.dispatcher) {
        val workAddress = address.toRealmAddress().apply {
            isGeocodingUIVisability = true
            isWork = true
        }
        Realm.getDefaultInstance().writeFromRealm { realm ->
            realm.copyToRealmOrUpdate(workAddress)
        }
    }
}
