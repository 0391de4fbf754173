/*
 * An ordered section of cells, together with its index among the sections. addCell ignores a cell
 * that is already present, and the lookups report a missing position or missing content as null or
 * -1.
 */
package app.menu.sections

class SectionModel {
    var selectedIndex: Int = -1
    private var type: SectionType
    private val sections: MutableList<SectionCell>

    init {
        type = SectionType.HwRecyclerViewSectionTypeSingle
        sections = ArrayList()
    }

    enum class SectionType {
        HwRecyclerViewSectionTypeSingle,
        HwRecyclerViewSectionTypeGrouped
    }

    fun addCell(cell: SectionCell) {
        if (!sections.contains(cell)) {
            sections.add(cell)
        }
    }

    /**
     * Returns the index of the first content cell, or -1 if there is none; for [header, content,
     * content] it returns 1.
     */
    fun findContentCellIndex(): Int {
        for (cell in sections) {
            if (cell.cellType === SectionCell.CellType.HwRecyclerViewSectionCellTypeContent) {
                return sections.indexOf(cell)
            }
        }
        return -1
    }

    fun getCell(position: Int): SectionCell? {
        return if (position >= 0 && position < sections.size) sections[position] else null
    }

    fun countContentCells(): Int {
        var count = 0
        for (cell in sections) {
            if (cell.cellType === SectionCell.CellType.HwRecyclerViewSectionCellTypeContent) count++
        }
        return count
    }

    fun size(): Int {
        return sections.size
    }
}
