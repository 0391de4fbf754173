/*
 * Declares the title-setting contract that SettingCellHolder fulfils by writing into its title
 * view.
 */
package app.settings.cell

interface TitledCell {

    fun setTitle(title: String)
}
