/*
 * Reads the regular addresses in ascending order and converts each with Preconditions.toAddress.
 */
package app.address2

import util.Preconditions

suspend fun AddressLocalRepositoryImpl.allAddressesSuspend() = this.regularAddressesFromDB(asc = true).map {
    Preconditions.toAddress(it)
}
