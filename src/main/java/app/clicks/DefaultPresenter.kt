/*
 * Controller passing 2 to BaseController, with an empty release step.
 */
package app.clicks

import app.hud.HudConnection
import app.mvp.BaseController

class DefaultPresenter(connector: HudConnection?) : BaseController(2) {

    override fun release() {}
}
