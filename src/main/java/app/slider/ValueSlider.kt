/*
 * Turns wheel selections into float values, stores them through setSelectedValue and reports each
 * one to the listener; mode 0 splits the whole part and the tenths across two wheels.
 */
package app.slider

abstract class ValueSlider(
    listener: SliderBase.ValueListener,
    val mode: Int
) : SliderBase(listener) {
    /**
     * False only in mode 1, so single-wheel sliders apply only events whose leftTypes is false.
     */
    var active: Boolean = mode != 1
    override fun onItemChanged(index: Int, leftTypes: Boolean) {
        when (mode) {
            0 -> {
                // Two wheels: the whole part and the digits after the decimal point
                val whole = getSelectedValue().toString()
                val left = whole.substring(
                    0,
                    whole.indexOf(".")
                ).toInt()
                val fraction = getSelectedValue().toString()
                val right = fraction.substring(
                    fraction.indexOf(".") + 1
                ).toInt()
                // Rebuilds the value from the half that did not change: at 3.5, left index 7 gives
                // 0.5 + 7 = 7.5, and right index 4 gives 3 + 0.4 = 3.4.
                val newValue = if (leftTypes) {
                    right.toFloat() / 10 + index
                } else {
                    left + index.toFloat() / 10
                }
                setSelectedValue(newValue)
                listener.onValueChanged(newValue, this@ValueSlider)
            }
            else -> {
                if (hasDualPicker() == leftTypes) {
                    // The wheel index itself becomes the value.
                    setSelectedValue(index.toFloat())
                    listener.onValueChanged(getSelectedValue(), this@ValueSlider)
                }
            }
        }
    }

    override fun hasDualPicker(): Boolean {
        return when (mode) {
            0 -> active
            else -> active
        }
    }
}
