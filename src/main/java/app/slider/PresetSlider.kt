/*
 * Single-wheel slider (mode 1) whose list of choices and starting value depend on kind. It keeps
 * the picked value in memory only, because store is used just to load the starting value in init.
 */
package app.slider

import app.prefs.SettingsStore

class PresetSlider(store: SettingsStore, listener: SliderBase.ValueListener, val kind: Int) :
    ValueSlider(listener, 1) {
    var value = 0f
    /**
     * Lists per kind: 0 gives 1–9 then 10–60 by tens (15 entries), 2 gives 10–200 by tens (20
     * entries), and 1 or any other kind gives 0–20 (21 entries).
     */
    override fun getData(): HashMap<String, ArrayList<Int>> {
        when (kind) {
            0 -> {
                val values: MutableList<Int> = ArrayList()
                val data = HashMap<String, ArrayList<Int>>()
                var i = 1
                while (i <= 9) {
                    values.add(i)
                    i++
                }
                i = 10
                while (i <= 60) {
                    values.add(i)
                    i += 10
                }
                // The cast holds because the list was created as an ArrayList.
                data["INTEGERS_ARRAY"] = values as ArrayList<Int>
                return data
            }
            1 -> {
                val values: MutableList<Int> = ArrayList()
                val data = HashMap<String, ArrayList<Int>>()
                var i = 0
                while (i <= 20) {
                    values.add(i)
                    i++
                }
                data["INTEGERS_ARRAY"] = values as ArrayList<Int>
                return data
            }
            2 -> {
                val values: MutableList<Int> = ArrayList()
                val data = HashMap<String, ArrayList<Int>>()
                var i = 10
                while (i <= 200) {
                    values.add(i)
                    i += 10
                }
                data["INTEGERS_ARRAY"] = values as ArrayList<Int>
                return data
            }
            else -> {
                val values: MutableList<Int> = ArrayList()
                val data = HashMap<String, ArrayList<Int>>()
                var i = 0
                while (i <= 20) {
                    values.add(i)
                    i++
                }
                data["INTEGERS_ARRAY"] = values as ArrayList<Int>
                return data
            }
        }
    }

    /**
     * Every kind stores the value the same way, so the when has no effect on the result.
     */
    override fun setSelectedValue(value: Float) {
        when (kind) {
            0 -> this.value = value
            1 -> this.value = value
            2 -> this.value = value
            else -> this.value = value
        }
    }

    override fun getSelectedValue(): Float {
        when (kind) {
            0 -> return value
            1 -> return value
            2 -> return value
        }
        return value
    }

    /**
     * Kind 3 falls into the 0–20 list in getData but has its own store field here, while kind 0
     * (the 1–60 s notification list) and unknown kinds start from notificationTime.
     */
    init {
        when (kind) {
            1 -> value = store.speedAdjustmentValue.toFloat()
            2 -> value = store.speedAlertsValue.toFloat()
            3 -> value = store.speedToleranceValue.toFloat()
            else -> value = store.notificationTime.toFloat()
        }
    }
}
