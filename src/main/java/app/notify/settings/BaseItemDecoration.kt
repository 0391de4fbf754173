/*
 * Base of the settings lists' item decorations; subclasses add space around chosen rows by
 * overriding the position-based getItemOffsets, whose default leaves every row without offsets.
 */
package app.notify.settings

import androidx.recyclerview.widget.RecyclerView

open class BaseItemDecoration : RecyclerView.ItemDecoration()
