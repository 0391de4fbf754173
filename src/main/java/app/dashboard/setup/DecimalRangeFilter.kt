/*
 * Filters text input, keeping an edit only when the text that would result from it
 * parses as a float from 0 to 999.9.
 */
package app.dashboard.setup

import android.text.InputFilter
import android.text.Spanned

class DecimalRangeFilter(minValue: Float, maxValue: Float) :
    InputFilter {



    override fun filter(
        source: CharSequence, start: Int, end: Int,
        dest: Spanned, dstart: Int, dend: Int
    ): CharSequence? {
        try {
            val input = (dest.subSequence(0, dstart).toString() + source.subSequence(start, end) +
                dest.subSequence(dend, dest.length)).toFloat()
            if (input in 0f..999.9f) return null
        } catch (nfe: NumberFormatException) { }
        // Returning an empty string drops the edit, while returning null keeps it; a lone "." or
        // "-" fails to parse and is dropped.
        return ""
    }
}
