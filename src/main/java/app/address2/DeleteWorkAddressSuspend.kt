/*
 * Deletes every stored address flagged isWork in one Realm write, run on the database coroutine
 * context.
 */
package app.address2

import app.realm.writeFromRealm
import com.renrovel.drive.HwApplication
import com.renrovel.drive.data.db.dto.addresses.HwRealmAddress
import io.realm.Realm
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * coroutineScope waits for its launched child, so this returns only after the delete finishes, and
 * the returned Job is already complete.
 */
suspend fun AddressLocalRepositoryImpl.deleteWorkAddressSuspend(): Job = coroutineScope {
    launch(HwApplication.dbContext) {
        Realm.getDefaultInstance().writeFromRealm {
            it.where(HwRealmAddress::class.java).equalTo("isWork", true).findAll().deleteAllFromRealm()
        }
    }
}
