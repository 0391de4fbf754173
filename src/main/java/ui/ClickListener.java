/*
 * One click listener class serves several picker buttons, told apart by type. Each branch reads
 * the fragment's listener and values at click time, sends one value to the listener and then
 * dismisses the fragment. selectedValue is kept current by ItemSelectListener as the wheel moves.
 */
package ui;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
    public final int type;

    public final WheelPickerFragment fragment;

    public ClickListener(WheelPickerFragment wheelPickerFragment, int type) {
        this.type = type;
        this.fragment = wheelPickerFragment;
    }

    // Reports the selected value (the initial one for type 1), then closes the picker.
    @Override
    public final void onClick(View view) {
        // Type 0 and every type other than 1 behave the same. Only type 1 reports initialValue
        // instead of the current selection.
        switch (this.type) {
            case 0: {
                // A null listener skips the report, but the picker is still dismissed.
                WheelPickerFragment.WheelPickerListener listener = this.fragment.listener;
                if (listener != null) {
                    listener.onValuePreview(this.fragment.selectedValue);
                }
                this.fragment.dismissFragment();
                return;
            }
            case 1: {
                WheelPickerFragment.WheelPickerListener listener = this.fragment.listener;
                if (listener != null) {
                    listener.onValuePreview(this.fragment.initialValue);
                }
                this.fragment.dismissFragment();
                return;
            }
            default: {
                WheelPickerFragment.WheelPickerListener listener = this.fragment.listener;
                if (listener != null) {
                    listener.onValuePreview(this.fragment.selectedValue);
                }
                this.fragment.dismissFragment();
                return;
            }
        }
    }
}
