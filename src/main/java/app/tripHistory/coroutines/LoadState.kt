/*
 * Four loading states: Empty is created per use, the others are singletons.
 */
package app.tripHistory.coroutines

/**
 * Loading states.
 */
sealed class LoadState
{
    class Empty : LoadState()

    object Loading : LoadState()

    object Failed : LoadState()

    object Ready : LoadState()
}
