/*
 * A choice button of the pop-up menu: reports the chosen item of the shown menu to the listener and
 * closes the pop-up.
 */
package app.menu

import android.view.MenuItem
import android.view.View

class MenuItemClickListener(
    private val selector: AlternativeMenuSelector,
    private val listener: AlternativeMenuSelector.MenuSelectionListener,
    private val menuId: Int,
    private val item: MenuItem
) : View.OnClickListener {
    override fun onClick(view: View) {
        listener.onMenuItemSelected(menuId, item.itemId)
        selector.hide()
    }
}
