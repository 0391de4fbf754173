/*
 * Adds a step that builds the sections from a menu before any lookups.
 */
package app.menu.sections

import androidx.appcompat.view.menu.MenuBuilder

interface MenuSectionProvider : SectionProvider {
    fun loadMenu(menu: MenuBuilder)
}
