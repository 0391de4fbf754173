/*
 * Why an address search failed; error is the string resource that names it to the user.
 */
package errors

import com.renrovel.drive.R

enum class ErrorInfo(val error: Int) {
    Unreachable(R.string.error_geocoding_unreachable),
    InvalidInput(R.string.error_geocoding_invalid_input)
}
