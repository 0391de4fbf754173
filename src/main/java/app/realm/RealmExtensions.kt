/*
 * Runs Realm work on HwApplication.realmDispatcher or the main dispatcher through coroutines.
 */
package app.realm

import com.renrovel.drive.HwApplication
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Suspends the caller and returns the transaction's result once it has run on the Realm
 * dispatcher.
 */
suspend fun <T> Realm.readFromRealm(transaction : (Realm) -> T) : T {
    return withContext(HwApplication.realmDispatcher) {
        transaction(this@readFromRealm)
    }
}


/**
 * Returns at once; the transaction runs later inside executeTransaction, and the caller gets no
 * result or error back.
 */
fun Realm.writeFromRealm(transaction : (Realm) -> Unit) {
    CoroutineScope(HwApplication.realmDispatcher).launch {
        executeTransaction { transaction(it) }
    }
}

fun Realm.writeFromMainDispatcher(transaction : (Realm) -> Unit) {
    CoroutineScope(Dispatchers.Main).launch {
        executeTransaction { transaction(it) }
    }
}
