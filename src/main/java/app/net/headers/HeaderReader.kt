/*
 * Collects header lines from the source into a flat list of alternating names and values, and
 * wraps that list in Headers when an empty line is read. Each line comes through readLine, which
 * shrinks one byte budget that is shared across all headers of the reader.
 */
package app.net.headers

import okhttp3.Headers
import okhttp3.internal.addHeaderLenient
import okio.BufferedSource

/**
 * Reads header lines ("name: value") from a source until an empty line.
 */
class HeaderReader(
        /**
         * Source to read the header lines from.
         */
        private val source: BufferedSource) {

    /**
     * Maximum header bytes to read (256 KiB).
     */
    private var bytesRemaining: Long = 262144L

    /**
     * Read headers from the input source
     */
    fun readHeaders(): Headers {
        //
        // Create builder
        //
        val builder = ArrayList<String>(20)
        //
        // Read all headers in doWhile
        //
        do {
            //
            // Read next line
            //
            val line = this.readLine()
            //
            // Verify if line is empty
            //
            if (line.isEmpty()) {
                // Return the collected headers
                return Headers.Builder().apply { for (i in builder.indices step 2) addHeaderLenient(this, builder[i], builder[i + 1]) }.build()
            }
            //
            // Find the name/value separator, skipping a leading colon
            //
            val index = line.indexOf(':', 1)
            // Add to headers
            if (index != -1) {
                // For "Accept: text/html" the colon is at index 6, giving name "Accept" and value
                // "text/html"; ":status: 200" splits at index 7 into ":status" and "200".
                val name = line.substring(0, index)
                val content = line.substring(index + 1)
                //
                // Add to array
                //
                builder.add(name)
                builder.add(content.trim())
            } else if (line[0] == ':') {
                // A line such as ":x" has no colon after its first character, so it gets an empty
                // name and value "x".
                val name = line.substring(1)
                builder.add("")
                builder.add(name.trim())
            } else {
                // A line without any colon keeps its whole trimmed text as the value under an
                // empty name.
                builder.add("")
                builder.add(line.trim())
            }
        } while (true)
    }

    /**
     * Read the next line
     */
    private fun readLine(): String {
        //
        // Read a line from the source with the remaining byte budget
        //
        val text = this.source.readUtf8LineStrict(bytesRemaining)
        //
        // Subtract the line length from the remaining budget
        //
        bytesRemaining -= text.length
        return text
    }

}
