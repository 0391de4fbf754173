/*
 * The address mappers in extension form, as the saved-places code calls them; the conversions
 * themselves live in util.Preconditions (toAddress, toRealmAddress, distanceBetween).
 */
package app.mapper

import address.Address2
import com.renrovel.drive.data.db.dto.addresses.HwRealmAddress
import util.Preconditions

fun HwRealmAddress.toAddress(): Address2 = Preconditions.toAddress(this)

fun Address2.toRealmAddress(): HwRealmAddress = Preconditions.toRealmAddress(this)

fun distanceBetween(first: HwRealmAddress, second: HwRealmAddress): Float = Preconditions.distanceBetween(first, second)
