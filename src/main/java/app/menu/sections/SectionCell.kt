/*
 * A list cell with an optional payload, a type (header, content, footer or none) and its position
 * within its section. New cells start as none with position -1.
 */
package app.menu.sections

open class SectionCell {
    enum class CellType {
        HwRecyclerViewSectionCellTypeHeader,
        HwRecyclerViewSectionCellTypeContent,
        HwRecyclerViewSectionCellTypeFooter,
        HwRecyclerViewSectionCellTypeNone
    }

    fun setPayload(payload: Any?) {
        _payload = payload
    }

    private var _payload: Any? = null
    fun getPayload(): Any? {
        return _payload
    }

    var cellType: CellType
    var position: Int

    init { cellType = CellType.HwRecyclerViewSectionCellTypeNone
        position = -1
    }
}
