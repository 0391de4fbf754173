/*
 * Two camera modes that the container stores and forwards to providers.
 */
package app.map2

enum class NavigationState {
    BIRD,
    TRAVEL
}
