/*
 * Reads the regular addresses shown in the search UI, newest use first, and converts each with
 * Preconditions.toAddress.
 */
package app.address2

import util.Preconditions

suspend fun AddressLocalRepositoryImpl.allAddressesSuspend() = this.regularAddressesFromDB(fromUI = true).map {
    Preconditions.toAddress(it)
}
