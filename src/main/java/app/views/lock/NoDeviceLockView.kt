/*
 * Inflates the no-device lock layout with this view as its root, so the layout's children are
 * attached directly to this untouchable constraint layout.
 */
package app.views.lock

import android.content.Context
import android.view.LayoutInflater
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwButton
import com.renrovel.drive.views.override.HwUntouchableConstraintLayout

/**
 * Lock screen view for the no-device state.
 */
class NoDeviceLockView(context: Context) : HwUntouchableConstraintLayout(context) {

    /**
     * Button for closing this screen.
     */
    lateinit var closeButton: HwButton

    init {
        LayoutInflater.from(context).inflate(R.layout.view_no_device_lock, this, true)
        closeButton = findViewById(R.id.hwb_close_map_lock_view)
    }

}
