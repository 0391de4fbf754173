/*
 * Click listener that runs one of a SetupModel's picker actions, chosen by the type code. Codes 0
 * and 1 run the open-wheel-picker action, while 2, 3 and any other code run the second picker
 * action. The constructor stores the model the same way for every code.
 */
package app.dashboard.setup;

import android.view.View;

import com.renrovel.drive.core.dashboard.menu.settings.list.cells.setUpValue.SetupModel;

import kotlin.jvm.internal.Intrinsics;

public final class SetupModelClickListener implements View.OnClickListener {
    public final SetupModel model;
    public final int type;

    public SetupModelClickListener(SetupModel model, int type) {
        this.type = type;
        switch (type) {
            case 1:
                this.model = model;
                break;
            case 2:
                this.model = model;
                break;
            default:
                this.model = model;
                break;
        }
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                openWheelPicker(model, v);
                break;
            case 1:
                openWheelPicker(model, v);
                break;
            case 2:
                openSndWheelPicker(model, v);
                break;
            case 3:
                openSndWheelPicker(model, v);
                break;
            default:
                openSndWheelPicker(model, v);
                break;
        }
    }

    private static void openWheelPicker(SetupModel model, View view) {
        Intrinsics.checkNotNullParameter(model, "$model");
        SetupModel.DefaultSetup.PickerAction pickerAction = model.getOpenWheelPicker();
        // A model without this action turns the click into a no-op instead of an error.
        if (pickerAction != null) {
            pickerAction.run();
        }
    }

    private static void openSndWheelPicker(SetupModel model, View view) {
        Intrinsics.checkNotNullParameter(model, "$model");
        // The action is read again on each click, so the listener always uses what the model
        // returns at that moment.
        SetupModel.DefaultSetup.PickerAction pickerAction = model.getOpenSndWheelPicker();
        if (pickerAction != null) {
            pickerAction.run();
        }
    }
}
