/*
 * Turns wheel positions into integer values by indexing the items list given at construction, not
 * by using the item object the wheel passes in. Types 0 and 1 store the value in the fragment's
 * selectedValue, which ClickListener later reports, and also send it to the fragment's listener
 * right away.
 */
package ui;

import java.util.ArrayList;

import wheel.WheelPickerBase;

public final class ItemSelectListener implements WheelPickerBase.OnItemSelectedListener {
    public final int type;

    public final WheelPickerFragment fragment;

    public final ArrayList items;

    public ItemSelectListener(WheelPickerFragment wheelPickerFragment, ArrayList arrayList, int type) {
        this.type = type;
        this.fragment = wheelPickerFragment;
        this.items = arrayList;
    }

    @Override
    public final void onPickerItemSelected(WheelPickerBase wheelPicker, Object obj, int position) {
        // Every element of items must be a Number, and position must be a valid index into items.
        // Otherwise the get or the cast throws.
        switch (this.type) {
            case 0: {
                // Example: with items [5, 10, 15] and position 2, selectedValue becomes 15 and the
                // listener receives 15.
                Object item = this.items.get(position);
                this.fragment.selectedValue = ((Number) item).intValue();
                WheelPickerFragment.WheelPickerListener listener = this.fragment.listener;
                if (listener != null) {
                    listener.onValuePreview(((Number) this.items.get(position)).intValue());
                }
                return;
            }
            case 1: {
                Object item = this.items.get(position);
                // Same result as type 0, but the list is read once and the stored value is reused
                // for the report.
                int value = this.fragment.selectedValue = ((Number) item).intValue();
                WheelPickerFragment.WheelPickerListener listener = this.fragment.listener;
                if (listener != null) {
                    listener.onValuePreview(value);
                }
                return;
            }
            default: {
                // Reports the value without storing it as the selection.
                WheelPickerFragment.WheelPickerListener listener = this.fragment.listener;
                if (listener != null) {
                    listener.onValuePreview(((Number) this.items.get(position)).intValue());
                }
                return;
            }
        }
    }
}
