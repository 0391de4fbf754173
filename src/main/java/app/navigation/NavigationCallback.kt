/*
 * Declares start and stop notifications kept as the navigation panel's optional listener.
 */
package app.navigation

interface NavigationCallback {
    fun onStart()
    fun onStop()
}
