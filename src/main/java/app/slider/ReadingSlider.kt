/*
 * Dual-wheel slider bound to the store's fuel cost setting: loaded once in init and written back
 * after every wheel change.
 */
package app.slider

import app.prefs.SettingsStore

class ReadingSlider(val store: SettingsStore, listener: SliderBase.ValueListener) :
    ValueSlider(listener, 0) {
    /**
     * Has no initializer; the init block assigns it from the store during construction, before any
     * wheel event can read it.
     */
    var value: Float

    override fun getSelectedValue(): Float {
        return value
    }

    override fun getData(): HashMap<String, ArrayList<Int>> {
        val left = ArrayList<Int>()
        val right = ArrayList<Int>()
        for (i in 0..99) {
            right.add(i)
        }
        for (i in 0..9) {
            left.add(i)
        }
        return hashMapOf(
            Pair("FLOATS_ARRAY", left), Pair(
                "INTEGERS_ARRAY", right
            )
        )
    }

    override fun setSelectedValue(value: Float) {
        this.value = value
    }

    override fun onItemChanged(index: Int, leftTypes: Boolean) {
        // Saves only after super has updated value.
        super.onItemChanged(index, leftTypes)
        store.fuelCostValue = value
    }

    init {
        value = store.fuelCostValue
    }
}
