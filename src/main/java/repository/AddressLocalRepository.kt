/*
 * The store of the user's addresses (recent, favourite, home and work), as the app's components hand it on.
 */
package repository

interface AddressLocalRepository
