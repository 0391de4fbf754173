/*
 * Draws a route overlay together with its items on the controller, in two stages chosen by mode.
 * Mode 0 draws right away and then schedules a mode 1 copy of itself 500 ms later. Any other mode
 * draws once and schedules nothing, so one mode 0 run yields exactly two draws with the same
 * arguments.
 */
package app.map3;

import android.os.Handler;

import java.util.List;

import model.Track;


final public class MapDelayedRunnable implements Runnable {
    public final int mode;
    public final RouteMapController owner;
    public final Track overlay;
    public final List items;

    @Override
    final public void run() {
        switch(this.mode) {
            case 0:
                RouteMapController controller = owner;
                Track overlay = this.overlay;
                List items = this.items;
                controller.drawRoute(overlay, true, false);
                // Draw the route once more after a short delay.
                (new Handler()).postDelayed(new MapDelayedRunnable(controller, overlay, items, 1), 500L);
                return;
            default:
                controller = owner;
                overlay = this.overlay;
                items = this.items;
                controller.drawRoute(overlay, true, false);
        }
    }

    public MapDelayedRunnable(RouteMapController owner, Track overlay, List items, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.overlay = overlay;
        this.items = items;
    }
}
