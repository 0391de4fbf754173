/*
 * Looks up the section and the cell at a flat list position.
 */
package app.menu.sections

interface SectionProvider {
    fun getSection(position: Int): SectionModel?
    fun getCell(sectionPosition: Int): SectionCell?
}
