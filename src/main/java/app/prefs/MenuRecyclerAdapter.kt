/*
 * A base controller that builds a menu from a resource and hands it to a section provider. The
 * constructor inflates menuResId into a MenuBuilder. It then gets the provider from
 * createPresenter and loads the menu into it. Item count comes from the top-level menu items, and
 * view type comes from the title of each item's first sub item. Subclasses supply the provider and
 * bind cells.
 */
package app.prefs

import android.content.Context
import android.view.MenuInflater
import androidx.appcompat.view.menu.MenuBuilder
import app.hud.HudConnection
import app.hud.integration.HudSettingsSync
import app.menu.AlternativeMenuSelector
import app.menu.sections.MenuSectionProvider
import app.settings.cell.CellSeekListener
import app.settings.cell.SettingCellHolder
import app.settings.cell.TitledCell
import analytics.TrackingDispatcher
import app.update.ota.OtaUpdateManager
import com.renrovel.drive.HwApplication
import mvp.BaseController
import map.MapContentEngine

abstract class MenuRecyclerAdapter(
    context: Context,
    hudConnection: HudConnection,
    hudSettings: HudSettingsSync,
    trackingDispatcher: TrackingDispatcher,
    otaUpdateManager: OtaUpdateManager,
    settingsStore: SettingsStore,
    mapEngine: MapContentEngine,
    val menuResId: Int
) : BaseController<SettingsView>(2), AlternativeMenuSelector.MenuSelectionListener, CellSeekListener {
    @JvmField val context: Context = context
    /**
     * Throws ClassCastException if the application context is not an HwApplication.
     */
    @JvmField val app = context.applicationContext as HwApplication
    protected val menu = MenuBuilder(context)
    /**
     * Has no initializer, so it is assigned in init. It stays unset until that block runs.
     */
    var binder: MenuSectionProvider

    abstract fun bindItem(cell: TitledCell, index: Int, cellType: Int)

    // The view type of an item is the number written as the title of its first sub item
    open fun readFirstSubItemNumber(index: Int): Int {
        val item = menu.getItem(index)
        item.subMenu?.let { sub ->
            return if (sub.size() > 0) {
                // Concatenating with "" turns a null title into "null", which also fails to parse
                // and yields 0.
                return ("" + sub.getItem(0).title).toIntOrNull()
                        ?: 0
            } else return 0
        }
                ?: return 0
    }

    open fun getItemCount(): Int = menu.size()

    override fun onMenuItemSelected(section: Int, item: Int) {
        TODO("Not yet implemented")
    }

    override fun onCellProgressChanged(holder: SettingCellHolder, progress: Int) {
        TODO("Not yet implemented")
    }

    /**
     * Runs after the property initializers above, so menu already exists when inflated into.
     * createPresenter is called from this constructor, before any subclass properties are
     * initialized.
     */
    init {
        MenuInflater(context).inflate(menuResId, menu)

        binder = createPresenter()
        binder.loadMenu(menu)
    }

    abstract fun createPresenter(): MenuSectionProvider
}
