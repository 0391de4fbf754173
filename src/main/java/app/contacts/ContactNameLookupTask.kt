/*
 * On a background thread, builds a map from each phone number's caller-ID min-match key to its
 * contact's display name. Only contacts that have a name and a phone flag take part. The given
 * number is then reduced to the same key and looked up, and the name, or null, reaches the
 * callback in onPostExecute on the main thread. The outer contacts cursor drives one phone query
 * per qualifying contact, so the cost grows with the size of the address book.
 */
package app.contacts

import android.content.Context
import android.os.AsyncTask
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils

class ContactNameLookupTask(
    private val context: Context,
    private val number: String,
    locationCode: String,
    private val callback: ResultCallback?
) : AsyncTask<Void?, Void?, String?>() {

    fun interface ResultCallback {
        fun onResult(result: String?)
    }

    override fun doInBackground(vararg params: Void?): String? {
        val lookupTable = HashMap<String, String>()

        val resolver = context.contentResolver
        resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)?.use { contacts ->
            while (contacts.moveToNext()) {
                val contactId = contacts.getString(contacts.getColumnIndex("_id"))
                try {
                    // A missing column throws IllegalArgumentException, which is caught below. The
                    // cursor is closed and the whole lookup returns null, even if earlier contacts
                    // matched.
                    val f = contacts.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)
                    val displayName = if (contacts.isNull(f)) {
                        null
                    } else {
                        contacts.getString(f)
                    }

                    // Contacts without a name, or with a HAS_PHONE_NUMBER of 0, are skipped.
                    if (displayName != null && contacts.getInt(
                            contacts.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                        resolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.Data.CONTACT_ID + " = ?",
                            arrayOf(contactId),
                            null)?.use { phones ->
                            while (phones.moveToNext()) {
                                val str = phones.getString(phones.getColumnIndex(ContactsContract.Data.DATA1))
                                if (str.isNotEmpty() && !str.isBlank()) {
                                    // The min-match key lets differently formatted forms of one
                                    // number meet in the map. When two contacts share a key, the
                                    // later one overwrites the earlier.
                                    PhoneNumberUtils.toCallerIDMinMatch(str)?.also { matchableNumber ->
                                        lookupTable[matchableNumber] = displayName
                                    }
                                }
                            }
                        }
                    }
                } catch (e: IllegalArgumentException) {
                    contacts.close()
                    return null
                }
            }

            // A null key for the searched number, or no entry for it, falls through to return
            // null.
            PhoneNumberUtils.toCallerIDMinMatch(number)?.also { matchableNumber ->
                return lookupTable[matchableNumber]
            }
        }
        return null
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        // With no callback, the result is dropped.
        callback?.onResult(result)
    }
}
