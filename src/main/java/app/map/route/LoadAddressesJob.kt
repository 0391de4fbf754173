/*
 * Loads three address lists from the database and publishes them to the view model. The three
 * queries run one after another on the database dispatcher, and only when all finish are the
 * results emitted, in the order recent, favorite, search.
 */
package app.map.route

import androidx.lifecycle.viewModelScope
import app.address2.allAddressesSuspend
import app.address2.FavAddressesCoroutine
import app.address2.HomeWorkAddressesCoroutine
import com.renrovel.drive.HwApplication
import com.renrovel.drive.core.map.mvvm.HwMapViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoadAddressesJob(
    private val scope: CoroutineScope,
    private val viewModel: HwMapViewModel
) {

    fun run() {
        scope.launch(Dispatchers.IO) {

            val recentAddresses =
                withContext(HwApplication.dbDispatcher) { viewModel.repository.allAddressesSuspend() }

            val favAddresses =
                withContext(HwApplication.dbDispatcher) { HomeWorkAddressesCoroutine()() }

            val searchAddresses =
                withContext(HwApplication.dbDispatcher) { FavAddressesCoroutine()() }

            // Emitting moves to viewModelScope, so cancelling scope after loading does not stop
            // it.
            viewModel.viewModelScope.launch {

                viewModel.recentAddressesFlow.emit(recentAddresses)
                viewModel.favoriteAddressesFlow.emit(favAddresses)
                viewModel.searchResultsFlow.emit(searchAddresses)
            }
        }
    }
}
