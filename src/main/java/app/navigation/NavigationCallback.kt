/*
 * Declares the panel's primary (finish) and secondary (panel tap) actions, kept as the navigation
 * panel's optional listener.
 */
package app.navigation

interface NavigationCallback {
    fun onPrimaryAction()
    fun onSecondaryAction()
}
