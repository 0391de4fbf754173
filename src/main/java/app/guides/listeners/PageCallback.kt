/*
 * Contract a page uses to report readiness, parameterised by a BaseView type.
 */
package app.guides.listeners

interface PageCallback<V : BaseView> {
    fun onPageReady()
}
