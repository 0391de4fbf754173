/*
 * Runs on the given looper and stops the scanner's scan whenever a message whose what equals 1
 * arrives.
 */
package app.bluetooth

import android.os.Handler
import android.os.Looper
import android.os.Message

class UiHandler(val presenter: BleScanner, looper: Looper) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        if (msg.what == 1) {
            presenter.stopScan()
        }
    }

}
