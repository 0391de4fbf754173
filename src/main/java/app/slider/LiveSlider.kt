/*
 * Dual-wheel slider whose value starts from the store's fuel consumption setting and is saved back
 * to it.
 */
package app.slider

import app.prefs.SettingsStore

class LiveSlider(val store: SettingsStore, listener: SliderBase.ValueListener) :
    ValueSlider(listener, 0) {
    var value = 0f
    override fun getData(): HashMap<String, ArrayList<Int>> {
        val left = ArrayList<Int>()
        val right = ArrayList<Int>()
        // Entries 0–99 for the whole part and 0–9 for the single tenths digit that ValueSlider
        // computes.
        for (i in 0..99) right.add(i)
        for (i in 0..9) left.add(i)
        return hashMapOf(
            Pair("FLOATS_ARRAY", left), Pair(
                "INTEGERS_ARRAY", right
            )
        )
    }

    override fun setSelectedValue(value: Float) {
        this.value = value
    }

    override fun getSelectedValue(): Float {
        return value
    }

    init {
        store.fuelCostValue
        value = store.fuelConsumptionValue
    }

    override fun onItemChanged(index: Int, leftTypes: Boolean) {
        // Super must run first so the store receives the newly computed value, not the previous
        // one.
        super.onItemChanged(index, leftTypes)
        store.setFuelConsumptionValue(value)
    }

    override fun hasDualPicker(): Boolean {
        return super.hasDualPicker()
    }
}
