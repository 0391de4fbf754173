/*
 * Lets the guides flow report completion to its view.
 */
package guides

import app.guides.listeners.BaseView

interface GuideListener : BaseView {
    fun onGuidesFinished()
}
