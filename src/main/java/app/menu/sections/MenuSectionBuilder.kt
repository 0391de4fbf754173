/*
 * Builds sections from a menu in one of two modes chosen by type. Mode 0 clears the old sections
 * and types every item by the title of its submenu's first item. Any other mode first removes four
 * routing options when the stored provider equals map_provider_yandex. It then keeps the s_3
 * routing items only for the map_provider_here or map_provider_yandex providers, and types
 * everything else as header or content. Both modes open a new section at each change of group id.
 */
package app.menu.sections

import android.content.Context
import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.view.iterator
import com.renrovel.drive.R
import app.prefs.SettingsStore
import com.renrovel.drive.R.id as ViewId

class MenuSectionBuilder(private val context: Context, private val type: Int) : BaseSectionAdapter<SectionModel?>() {
    override fun loadMenu(results: MenuBuilder) {
        var section: SectionModel? = null
        var selectedIndex: Int
        val size: Int
        when (type) {
            0 -> {
                // Only this mode clears the sections, so a reload replaces them; the other mode
                // appends.
                sections.clear()
                selectedIndex = -1
                size = results.size()
                if (size > 0) {
                    var i = 0
                    var payloadGroupId = 0

                    // i counts the visited items and returns after the last one, the same point at
                    // which the iterator ends.
                    for (`item` in results) {
                        // payloadGroupId starts at 0, so items in group 0 before any other group
                        // get no section and are skipped.
                        if (`item`.groupId != payloadGroupId) {
                            payloadGroupId = `item`.getGroupId()
                            section = SectionModel()
                            ++selectedIndex
                            section!!.selectedIndex = (selectedIndex)
                            sections.add(section)
                        }

                        if (section != null) {
                            val cell: SectionCell = SectionCell()
                            cell.position = (section.size())
                            cell.setPayload(`item`)
                            // Each item needs a submenu with a first item; the !! calls throw
                            // otherwise.
                            val title: CharSequence? = `item`.getSubMenu()!!.getItem(0)!!.title
                            // Titles equal to the header or footer string give those types; any
                            // other title gives content.
                            cell.cellType = (
                                    if (title == context.resources.getString(R.string.dashboard_cell_type_section_header)) {
                                SectionCell.CellType.HwRecyclerViewSectionCellTypeHeader
                            } else if (title == context.resources.getString(R.string.dashboard_cell_type_section_footer)) {
                                 SectionCell.CellType.HwRecyclerViewSectionCellTypeFooter
                            } else {
                               SectionCell.CellType.HwRecyclerViewSectionCellTypeContent
                            })

                            section.addCell(cell)
                        }
                        ++i
                        if (i >= size) {
                            return
                        }
                    }
                }
            }
            else -> {
                selectedIndex = -1
                // A null name matches neither provider string.
                val providerName: String? = SettingsStore(context).getMapProviderName()
                val shouldClearBundleItems: Boolean = providerName == context.getString(R.string.map_provider_yandex)
                // Shuttle, motorways, unpaved roads and ferry are removed before size is read, so
                // the loop sees only the remaining items; toll is kept.
                if (shouldClearBundleItems) {
                    val bundleIds: List<Number> = listOf(ViewId.device_setting_menu_option_shuttle, ViewId.device_setting_menu_option_motorways, ViewId.device_setting_menu_option_unpaved_roads, ViewId.device_setting_menu_option_ferry)
                    val idIterator: Iterator<Number> = bundleIds.iterator()

                    while (idIterator.hasNext()) {
                        val number: Number = idIterator.next()
                        results.removeItem(number.toInt())
                    }
                }

                size = results.size()

                // An empty menu leaves the sections as they were.
                if (size <= 0) {
                    return
                }

                var i = 0
                var payloadGroupId = 0
                do {

                    val `item`: MenuItem = results.getItem(i)
                    // Each group change opens a section and increments selectedIndex, so sections
                    // are numbered 0, 1, 2 in menu order.
                    if (`item`.groupId != payloadGroupId) {
                        payloadGroupId = `item`.groupId
                        section = SectionModel()
                        ++selectedIndex
                        section.selectedIndex = (selectedIndex)
                        sections.add(section)
                    }

                    if (section != null) {
                        val cell: SectionCell
                        // s_3 items are handled only here and never reach the generic typing
                        // below.
                        if (payloadGroupId == ViewId.s_3) {
                            // With any other provider, s_3 items are skipped; the section already
                            // opened for the group stays empty.
                            if (providerName != context.getString(R.string.map_provider_here)
                            ) {
                                if (providerName != context.getString(R.string.map_provider_yandex)) {
                                    ++i
                                    continue
                                }
                            }
                            when  {
                               `item`.getItemId() == ViewId.device_setting_menu_title_routing_options ->{
                                   cell = SectionCell()
                                   cell.position = (section.size())
                                   cell.setPayload(`item`)
                                   cell.cellType = (SectionCell.CellType.HwRecyclerViewSectionCellTypeHeader)
                                   section.addCell(cell)
                               }
                               `item`.getItemId() == ViewId.device_setting_menu_option_shuttle -> {
                                    cell = SectionCell()
                                    cell.position = (section.size())
                                    cell.setPayload(`item`)
                                    cell.cellType = (SectionCell.CellType.HwRecyclerViewSectionCellTypeContent)
                                    section.addCell(cell)
                                }
                                `item`.getItemId() == ViewId.device_setting_menu_option_motorways -> {
                                    cell = SectionCell()
                                    cell.position = (section.size())
                                    cell.setPayload(`item`)
                                    cell.cellType = (SectionCell.CellType.HwRecyclerViewSectionCellTypeContent)
                                    section.addCell(cell)
                                }
                                `item`.getItemId() == ViewId.device_setting_menu_option_toll -> {
                                    cell = SectionCell()
                                    cell.position = (section.size())
                                    cell.setPayload(`item`)
                                    cell.cellType = (SectionCell.CellType.HwRecyclerViewSectionCellTypeContent)
                                    section.addCell(cell)
                                }
                                `item`.getItemId() == ViewId.device_setting_menu_option_unpaved_roads -> {
                                    cell = SectionCell()
                                    cell.position = (section.size())
                                    cell.setPayload(`item`)
                                    cell.cellType = (SectionCell.CellType.HwRecyclerViewSectionCellTypeContent)
                                    section.addCell(cell)
                                }
                                `item`.getItemId() == ViewId.device_setting_menu_option_ferry -> {
                                    cell = SectionCell()
                                    cell.position = (section.size())
                                    cell.setPayload(`item`)
                                    cell.cellType = (SectionCell.CellType.HwRecyclerViewSectionCellTypeContent)
                                    section.addCell(cell)
                                }
                            }
                            // i must be advanced before continue, because in a do-while loop
                            // continue jumps straight to the i < size test.
                            ++i
                            continue
                        }
                        cell = SectionCell()
                        cell.position = (section.size())
                        cell.setPayload(`item`)
                        // Outside s_3, a submenu first item titled with the header string makes a
                        // header, and everything else is content; this mode has no footer case.
                        cell.cellType = if (context.resources.getString(R.string.dashboard_cell_type_section_header) != `item`.getSubMenu()!!.getItem(0)!!.title) {
                             SectionCell.CellType.HwRecyclerViewSectionCellTypeContent
                        }  else {
                             SectionCell.CellType.HwRecyclerViewSectionCellTypeHeader
                        }

                        section.addCell(cell)
                    }

                    ++i
                } while (i < size)
            }
        }
    }
}
