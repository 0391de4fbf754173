/*
 * One click-listener class serves several SetupFragment buttons, with the action chosen by the
 * type code passed at construction. Code 0 shows whichever wheel pickers are resumed, 1 and 2
 * toggle the fragment's method, and 3 or any other code commits the edited value. Each action
 * needs certain fragment fields to be set; if one is unset, the action ends with throw null, which
 * raises a NullPointerException.
 */
package app.dashboard.setup;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renrovel.drive.core.dashboard.menu.settings.list.cells.setUpValue.SetupModel;

import kotlin.jvm.internal.Intrinsics;

public final class WheelPickerClickListener implements View.OnClickListener {
    public final SetupFragment fragment;
    public final int type;

    public WheelPickerClickListener(SetupFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                showResumedPicker(fragment, v);
                break;
            case 1:
                fragment.toggleMethod();
                break;
            case 2:
                fragment.toggleMethod();
                break;
            case 3:
                applyValue(fragment, v);
                break;
            default:
                applyValue(fragment, v);
                break;
        }
    }

    private static void showResumedPicker(SetupFragment fragment, View view) {
        Fragment wheelPicker = fragment.wheelPickerFragment;
        if (wheelPicker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wheelPickerFragment");
            throw null;
        }
        // The two resumed checks are independent, so both pickers are shown if both are resumed,
        // and both fields must be set even when only the first picker is in use.
        if (wheelPicker.isResumed()) {
            fragment.showWheelPicker();
        }

        Fragment baseSpeedAlertPicker = fragment.baseSpeedAlertWheelPickerFragment;
        if (baseSpeedAlertPicker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("baseSpeedAlertWheelPickerFragment");
            throw null;
        }

        if (baseSpeedAlertPicker.isResumed()) {
            fragment.showBaseSpeedAlertPicker();
        }
    }

    private static void applyValue(SetupFragment fragment, View view) {
        SetupFragment.ModelListener listener = fragment.getModelListener();
        if (listener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listener");
            throw null;
        }
        SetupModel model = fragment.model;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("model");
            throw null;
        }
        SetupCellBinder setupCellBinder = fragment.inputView;
        if (setupCellBinder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputView");
            throw null;
        }
        // The value is copied from the input callback into the model before the listener hears of
        // it, so the listener sees the edited value.
        model.setValue(setupCellBinder.callback.getValue());
        SetupModel setupModel = fragment.model;
        if (setupModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("model");
            throw null;
        }
        if (setupModel instanceof SetupModel.DefaultSetup) {
            SetupModel.DefaultSetup defaultSetup = (SetupModel.DefaultSetup) setupModel;
            SetupCellBinder inputView = fragment.inputView;
            if (inputView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("inputView");
                throw null;
            }
            // For DefaultSetup the amount is also taken from the slider; this cast needs the input
            // callback to be a SliderValue, or a ClassCastException is thrown.
            defaultSetup.amount = ((SetupFragment.SliderValue) inputView.callback).getSliderValue();
        }
        listener.onModelSelected(model);
        FragmentManager fragmentManager = fragment.requireFragmentManager();
        // Only after the listener is notified is a back-stack transaction built on the fragment's
        // manager and applied to this fragment.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }
}
