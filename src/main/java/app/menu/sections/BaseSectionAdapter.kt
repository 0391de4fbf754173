/*
 * Maps a flat position across all sections, in order, to a section or a cell. Each section's size
 * is subtracted until the position falls inside a section.
 */
package app.menu.sections

import androidx.appcompat.view.menu.MenuBuilder

abstract class BaseSectionAdapter<T : SectionModel?> : MenuSectionProvider {
    protected var sections: MutableList<T> = ArrayList()
    var menu: MenuBuilder? = null
    override fun getSection(position: Int): SectionModel? {
        var positionModifier = position
        for (section in sections) {
            if (positionModifier >= section!!.size()) {
                positionModifier -= section.size()
            } else {
                return section
            }
        }

        return null
    }

    /**
     * With sections of sizes 3 and 2, position 4 skips the first (4 - 3 = 1) and returns cell 1 of
     * the second; positions past the total give null.
     */
    override fun getCell(position: Int): SectionCell? {
        var positionModifier = position
        for (section in sections) {
            if (positionModifier >= section!!.size()) {
                positionModifier -= section.size()
            } else {
                return section.getCell(positionModifier)
            }
        }

        return null
    }

}
