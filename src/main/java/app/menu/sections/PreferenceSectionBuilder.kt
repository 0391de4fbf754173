/*
 * Builds sections from a preference menu, opening a new section whenever the group id changes and
 * typing each item as header, content or footer. loadMenu keeps the menu for findSelectionRange,
 * which returns the empty range 1..0 until loadMenu has run.
 */
package app.menu.sections

import android.content.Context
import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder
import com.renrovel.drive.R
import com.renrovel.drive.R.id as ViewId

class PreferenceSectionBuilder(private val context: Context) : BaseSectionAdapter<SectionModel?>() {

    /**Диапазон позиций пунктов группы s_5: от первой позиции + 2 до последней*/
    fun findSelectionRange(): IntRange {
        var start = -1
        var end = 0
        val originMenu: MenuBuilder = menu ?: return IntRange(start + 2, end)
        val size: Int = originMenu.size()
        if (size <= 0) {
            return IntRange(start + 2, end)
        } else {
            var i = 0

            while (true) {
                val item: MenuItem = originMenu.getItem(i)
                // start keeps the first s_5 index and end the largest one.
                if (item.groupId == ViewId.s_5) {
                    if (start == -1) {
                        start = i
                    }

                    if (i > end) {
                        end = i
                    }
                }

                if (i + 1 >= size) {
                    // The first two s_5 positions are left out, so if s_5 covers items 4 to 9 the
                    // range is 6..9; with no s_5 items it is 1..0.
                    return IntRange(start + 2, end)
                }

                ++i
            }
        }
    }

    override fun loadMenu(originMenu: MenuBuilder) {
        var payloadGroupId = 0
        var selectedIndex = -1

        var section: SectionModel? = null
        // sections is not cleared here, so each call appends to the sections already built.
        menu = originMenu

        val size: Int = originMenu.size()
        if (size > 0) {
            var i = 0

            while (true) {
                val sourceItem: MenuItem = originMenu.getItem(i)
                // Group ids start at 0, so leading items in group 0 have no section and are
                // dropped.
                if (sourceItem.groupId != payloadGroupId) {
                    payloadGroupId = sourceItem.groupId
                    section = SectionModel()
                    ++selectedIndex
                    section.selectedIndex = selectedIndex
                    sections.add(section)
                }

                section?.run {
                    val builtCell = SectionCell().apply {
                        position = this@run.size()
                        val pseudoCellPosition =
                            position
                        // The first cell of s_5 is always a header. Other items must have a
                        // submenu with a first item, whose title decides the type: the header
                        // string gives a header, s_8 gives a footer, anything else gives content.
                        cellType = if (payloadGroupId == ViewId.s_5 && pseudoCellPosition == 0) {
                            SectionCell.CellType.HwRecyclerViewSectionCellTypeHeader
                        } else {
                            val title: CharSequence? = sourceItem.subMenu.getItem(0).title
                            if (title != context.getString(R.string.dashboard_cell_type_section_header)) {
                                if (payloadGroupId == ViewId.s_8) {
                                    SectionCell.CellType.HwRecyclerViewSectionCellTypeFooter
                                } else {
                                    SectionCell.CellType.HwRecyclerViewSectionCellTypeContent
                                }
                            } else {
                                SectionCell.CellType.HwRecyclerViewSectionCellTypeHeader
                            }
                        }
                    }
                    addCell(builtCell)
                }

                if (i + 1 >= size) {
                    return
                }

                ++i
            }
        }

    }
}
