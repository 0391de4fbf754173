/*
 * Callbacks that report which geocoded address is chosen or shown and whether work is pending.
 */
package app.geocoding

import address.Address2

interface AddressSelectionListener {
    fun onAddressSelected(selectedAddress: Address2)
    fun onPageChanged(index: Int, selectedAddress: Address2)
    fun setBusy(isBusy: Boolean)
}
