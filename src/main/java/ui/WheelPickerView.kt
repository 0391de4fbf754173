/*
 * View calls that fill one integer wheel, or two wheels for a decimal value.
 */
package ui

import app.guides.listeners.BaseView

interface WheelPickerView : BaseView {
    fun showSinglePicker(items: ArrayList<Int>, selectedValue: Int)
    fun showDualPicker(leftItems: ArrayList<Int>, rightItems:ArrayList<Int>, selectedValue: Float)
}
