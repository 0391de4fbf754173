/*
 * Shows or hides the speed warning badge on the map container for a given speed, based on the
 * speed warning mode read from settings. Mode 0 shows the badge only in the travel view, mode 1
 * shows it in any view, and any other mode hides it.
 */
package app.map2;

import android.content.Context;
import android.view.View;

import com.renrovel.drive.R;

import app.prefs.SettingsStore;

public final class SpeedWarningRunnable implements Runnable {
    public final MapContainerView owner;
    public final int speed;
    public final int variant;

    public SpeedWarningRunnable(MapContainerView owner, int speed, int variant) {
        this.owner = owner;
        this.speed = speed;
        this.variant = variant;
    }

    @Override
    public final void run() {
        Context context = owner.getContext();
        int mode = new SettingsStore(context).getSpeedWarningMode();
        // Variant 1 keeps this background; every other variant switches to the red circle.
        int background = R.drawable.ic_rect_speed_warning_us;
        if (mode == 0 && speed > 0) {
            // In mode 0 the warning is only shown while travelling
            if (owner.getNavigationState() == NavigationState.TRAVEL) {
                owner.textSpeedWarningValue.setVisibility(View.VISIBLE);
                owner.warningLayout.setVisibility(View.VISIBLE);
                // Speed is positive in this branch, so the badge always shows the speed itself.
                owner.textSpeedWarningValue.setText(speed != 0 ? String.valueOf(speed) : String.valueOf(MapContainerView.lastSpeedLimit));
                if (variant != 1) {
                    background = R.drawable.backgr_red_circle;
                }
                owner.textSpeedWarningValue.setBackgroundResource(background);
            }
            // Recorded even outside the travel view. For example, mode 0 with speed 50 in a
            // non-travel view leaves the badge as it is and stores 50.
            MapContainerView.lastSpeedLimit = speed;
        } else {
            Context context1 = owner.getContext();
            if (new SettingsStore(context1).getSpeedWarningMode() == 1 && speed > 0) {
                owner.textSpeedWarningValue.setVisibility(View.VISIBLE);
                owner.warningLayout.setVisibility(View.VISIBLE);
                owner.textSpeedWarningValue.setText(String.valueOf(speed == 0 ? MapContainerView.lastSpeedLimit : speed));
                if (variant != 1) {
                    background = R.drawable.backgr_red_circle;
                }
                owner.textSpeedWarningValue.setBackgroundResource(background);
            } else {
                owner.hideSpeedWarning();
            }
        }
    }
}
