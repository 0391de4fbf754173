/*
 * Callback that cancels the map engine's pending request, then empties the lock view container.
 */
package app.map

class LockViewClearAction(
    private val fragment: MapFragment
) : () -> Unit {

    override fun invoke() {
        fragment.mapContentEngine.pendingRequest.cancel()
        // Clear lock view container
        fragment.lockViewContainer.removeAllViews()
    }
}
