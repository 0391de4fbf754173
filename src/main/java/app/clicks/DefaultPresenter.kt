/*
 * Controller passing 2 to BaseController, with an empty release step.
 */
package app.clicks

import app.hud.HudConnection
import app.guides.listeners.BaseView
import mvp.BaseController

class DefaultPresenter(connector: HudConnection?) : BaseController<BaseView>(2) {

    override fun release() {}
}
