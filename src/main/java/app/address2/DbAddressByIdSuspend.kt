/*
 * Finds the first stored address whose timestamp field equals the given id. It returns null when
 * none matches.
 */
package app.address2

import app.realm.readFromRealm
import com.renrovel.drive.data.db.dto.addresses.HwRealmAddress
import io.realm.Realm

suspend fun AddressLocalRepositoryImpl.dbAddressByIdSuspend(id: Long): HwRealmAddress? {
    val realm = Realm.getDefaultInstance()
    return realm.readFromRealm { realmLocal ->
        realmLocal.where(HwRealmAddress::class.java)
                .equalTo("timestamp", id)
                .findFirst()
    }
}
