/*
 * Menu row holder that exposes the clear-history button so its owner can attach the click action.
 */
package app.ui.address

import android.content.Context
import android.view.View
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwButton
import app.menu.AlternativeMenuViewHolder

class ClearHistoryHolder(view: View, context: Context) : AlternativeMenuViewHolder(view) {

    val clearButton: HwButton = view.findViewById(R.id.b_clear_geocoding_history)

}
