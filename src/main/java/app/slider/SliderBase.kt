/*
 * Declares the slider base that reports picked values to a listener.
 */
package app.slider

import ui.WheelPickerPresenter

abstract class SliderBase(val listener: ValueListener) : WheelPickerPresenter.WheelPickerContract {
    interface ValueListener {
        fun onValueChanged(newValue: Float, slider: SliderBase?)
    }
}
