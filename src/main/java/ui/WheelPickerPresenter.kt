/*
 * Pushes a contract's wheel data into the attached view on refresh: two wheels when the contract
 * reports a dual picker, otherwise one, and nothing when no view is attached. The nested contract
 * supplies the item lists, keyed INTEGERS_ARRAY and FLOATS_ARRAY, and the current value, and it
 * receives wheel changes.
 */
package ui

import mvp.BaseController

class WheelPickerPresenter(val contract: WheelPickerContract) : BaseController<WheelPickerView>(2) {

    override fun refresh() {
        if (contract.hasDualPicker()) {
            attachedView?.run {
                showDualPicker(
                    contract.getData()["INTEGERS_ARRAY"] ?: ArrayList(),
                    contract.getData()["FLOATS_ARRAY"] ?: ArrayList(),
                    contract.getSelectedValue()
                )
            }
        } else {
            attachedView?.run {
                // A missing list becomes empty, and the float value is cut to an Int, so 12.7
                // selects 12.
                showSinglePicker(
                    contract.getData()["INTEGERS_ARRAY"] ?: ArrayList(),
                    contract.getSelectedValue().toInt()
                )
            }
        }

    }

    interface WheelPickerContract {
        fun getData(): HashMap<String, ArrayList<Int>>
        fun hasDualPicker(): Boolean
        fun onItemChanged(item: Int,isDecimal: Boolean)
        fun getSelectedValue():Float
        fun setSelectedValue(value:Float)
    }
}
