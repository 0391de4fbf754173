/*
 * Holds the matcher a click is handed to (ClickDispatcher kind 7); without one a click does
 * nothing.
 */
package app.matcher

class MatcherHolder {
    var matcher: Matcher? = null

    fun interface Matcher {
        fun onClick()
    }
}
