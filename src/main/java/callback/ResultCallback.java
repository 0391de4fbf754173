/*
 * Callback object that carries its target: as the observer of the HUD device state of the main
 * screen it sets up the map kit once a device is present (the same setup onCreate does when a
 * device is already there); as a weather listener it only marks that the weather goes to the
 * target's HUD link (WeatherFetcher delivers it through target).
 */
package callback;

import androidx.lifecycle.Observer;

import com.renrovel.drive.core.HwCoreActivity;
import com.renrovel.glass.models.weather.WeatherFetcher;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.directions.DirectionsFactory;

public final class ResultCallback implements Observer<Object>, WeatherFetcher.WeatherListener {
    public final Object target;

    public ResultCallback(Object target) {
        this.target = target;
    }

    @Override
    public void onChanged(Object state) {
        if (target instanceof HwCoreActivity) {
            HwCoreActivity activity = (HwCoreActivity) target;
            if (activity.deviceCommunicationProxy.currentDevice() != null && !activity.getMapKitInitialized()) {
                activity.setMapKitInitialized(true);
                try {
                    MapKitFactory.setApiKey("YOUR_MAPKIT_API_KEY");
                    DirectionsFactory.initialize(activity);
                    MapKitFactory.initialize(activity);
                } catch (AssertionError e) {
                    // A failed setup is not retried, as in onCreate.
                }
            }
        }
    }
}
