/* Stand-in for the HERE SDK (com.here.android.mpa): turn-by-turn guidance. There is no GPS feed into
 * the SDK here, so guidance runs as the SDK's simulate mode does: once a route is started the
 * position moves along the route geometry once a second (at the given speed, or at the speed the
 * route's travel time was computed with) and the registered listeners are called as the SDK calls
 * them: a matched position on every step, a maneuver and a new-instruction event (with a spoken
 * instruction when audio events are on) whenever the next maneuver changes, and nothing more once
 * the destination is reached. Everything runs on the main looper. */
package com.here.android.mpa.guidance;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.common.MatchedGeoPosition;
import com.here.android.mpa.common.RoadElement;
import com.here.android.mpa.routing.Maneuver;
import com.here.android.mpa.routing.Route;
import com.here.android.mpa.routing.RouteResult;
import com.here.android.mpa.routing.RoutingError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

public class NavigationManager {
    public enum Error { NONE, INVALID_PARAMETERS, INVALID_OPERATION }
    public enum AudioEvent { ROUTE, MANEUVER, SPEED_LIMIT, SAFETY_SPOT, GPS }
    public enum MapUpdateMode { NONE, POSITION, POSITION_ANIMATION, ROADVIEW }
    public enum RealisticViewMode { OFF, DAY, NIGHT }
    public enum NaturalGuidanceMode { TRAFFIC_LIGHT, STOP_SIGN, JUNCTION }
    public enum TrafficAvoidanceMode { DISABLE, MANUAL, DYNAMIC }
    public enum UnitSystem { METRIC, IMPERIAL, IMPERIAL_US }

    public abstract static class ManeuverEventListener {
        public void onManeuverEvent() { }
    }

    public abstract static class NewInstructionEventListener {
        public void onNewInstructionEvent() { }
    }

    /**
     * Never called in this stub, while the SDK reports updated alternative routes during guidance.
     */
    public abstract static class AlternativeRoutesListener {
        public void onAlternativeRoutesUpdated(List<Route> routes) { }
    }

    /**
     * Never called in this stub, even after setSpeedWarningEnabled(true); the SDK calls these when
     * the driven speed passes the road's limit.
     */
    public abstract static class SpeedWarningListener {
        public void onSpeedExceeded(String roadName, float speedLimit) { }

        public void onSpeedExceededEnd(String roadName, float speedLimit) { }
    }

    /**
     * Never called in this stub, while the SDK calls these when it reroutes after the position
     * leaves the route.
     */
    public abstract static class RerouteListener {
        public void onRerouteBegin() { }

        public void onRerouteEnd(RouteResult routeResult, RoutingError error) { }
    }

    public abstract static class AudioFeedbackListener {
        public void onAudioStart() { }

        public void onAudioEnd() { }

        public void onVibrationEnd() { }
    }

    public abstract static class PositionListener {
        public void onPositionUpdated(GeoPosition position) { }
    }

    /** The SDK's voice output; the stand-in speaks nothing aloud. */
    public static class AudioPlayer {
        public int getStreamId() { return AudioManager.STREAM_MUSIC; }

        /**
         * Empty in this stub, while the SDK's stop halts the voice output that is playing.
         */
        public void stop() { }
    }

    static final long TICK_MS = 1000;
    /** Speed limit reported for every road, metres per second (50 km/h). */
    static final float SPEED_LIMIT = 50 / 3.6f;

    private static NavigationManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AudioPlayer audioPlayer = new AudioPlayer();
    private final List<WeakReference<ManeuverEventListener>> maneuverListeners = new ArrayList<>();
    private final List<WeakReference<NewInstructionEventListener>> instructionListeners = new ArrayList<>();
    private final List<WeakReference<AlternativeRoutesListener>> alternativeListeners = new ArrayList<>();
    private final List<WeakReference<PositionListener>> positionListeners = new ArrayList<>();
    private final List<WeakReference<RerouteListener>> rerouteListeners = new ArrayList<>();
    private final List<WeakReference<SpeedWarningListener>> speedWarningListeners = new ArrayList<>();
    private final List<WeakReference<AudioFeedbackListener>> audioListeners = new ArrayList<>();
    private EnumSet<AudioEvent> audioEvents = EnumSet.allOf(AudioEvent.class);
    private MapUpdateMode mapUpdateMode = MapUpdateMode.NONE;
    private RealisticViewMode realisticViewMode = RealisticViewMode.OFF;
    private UnitSystem distanceUnit = UnitSystem.METRIC;
    private boolean speedWarningEnabled;

    private Route route;
    private double[] along;
    private double traveled;
    private double speed;
    private int nextManeuverIndex = -1;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            traveled = Math.min(traveled + speed * TICK_MS / 1000.0, route.getLength());
            step();
            if (running && route != null && traveled < route.getLength()) {
                handler.postDelayed(this, TICK_MS);
            } else {
                running = false;
            }
        }
    };

    public static synchronized NavigationManager getInstance() {
        if (instance == null) instance = new NavigationManager();
        return instance;
    }

    public Error startNavigation(Route route) {
        return start(route, route == null ? 0 : route.getLength() / (double) Math.max(1, route.getTtaExcludingTraffic(Route.WHOLE_ROUTE).getDuration()));
    }

    /** speed: metres per second. */
    public Error simulate(Route route, long speed) {
        return start(route, speed);
    }

    private Error start(Route route, double speed) {
        if (route == null || speed <= 0) return Error.INVALID_PARAMETERS;
        stop();
        this.route = route;
        this.speed = speed;
        List<GeoCoordinate> points = route.getRouteGeometry();
        along = new double[points.size()];
        for (int i = 1; i < points.size(); i++) along[i] = along[i - 1] + points.get(i - 1).distanceTo(points.get(i));
        traveled = 0;
        nextManeuverIndex = -1;
        running = true;
        handler.postDelayed(tick, TICK_MS);
        return Error.NONE;
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
        route = null;
        nextManeuverIndex = -1;
    }

    private void step() {
        List<GeoCoordinate> points = route.getRouteGeometry();
        int seg = 0;
        while (seg < points.size() - 2 && along[seg + 1] <= traveled) seg++;
        GeoCoordinate a = points.get(seg), b = points.get(seg + 1);
        double len = along[seg + 1] - along[seg];
        double f = len <= 0 ? 1 : Math.min(1, (traveled - along[seg]) / len);
        GeoCoordinate here = new GeoCoordinate(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f);
        int next = route.getManeuvers().size() - 1;
        for (int i = 1; i < route.getManeuvers().size(); i++) {
            if (route.getManeuvers().get(i).getDistanceFromStart() > traveled) {
                next = i;
                break;
            }
        }
        boolean arrived = traveled >= route.getLength();
        double moving = arrived ? 0 : speed;
        // Every step here reports accuracy 5 and a road with an empty name and a 50 km/h limit,
        // whereas the SDK gives the matched road's own name and limit.
        MatchedGeoPosition position = new MatchedGeoPosition(here, moving, a.headingTo(b), 5f, new RoadElement("", SPEED_LIMIT));
        if (next != nextManeuverIndex) {
            nextManeuverIndex = next;
            for (ManeuverEventListener l : live(maneuverListeners)) l.onManeuverEvent();
            for (NewInstructionEventListener l : live(instructionListeners)) l.onNewInstructionEvent();
            if (audioEvents.contains(AudioEvent.MANEUVER)) {
                for (AudioFeedbackListener l : live(audioListeners)) {
                    l.onAudioStart();
                    l.onAudioEnd();
                }
            }
        }
        for (PositionListener l : live(positionListeners)) {
            if (route == null) return;
            l.onPositionUpdated(position);
        }
    }

    private static <T> List<T> live(List<WeakReference<T>> refs) {
        List<T> out = new ArrayList<>();
        for (WeakReference<T> r : refs) {
            T t = r.get();
            if (t != null) out.add(t);
        }
        return out;
    }

    private static <T> void add(List<WeakReference<T>> refs, WeakReference<T> ref) {
        T t = ref.get();
        if (t != null && !live(refs).contains(t)) refs.add(ref);
    }

    private static <T> void remove(List<WeakReference<T>> refs, T listener) {
        refs.removeIf(r -> r.get() == null || r.get() == listener);
    }

    public Maneuver getNextManeuver() {
        if (route == null || nextManeuverIndex < 0) return null;
        return route.getManeuvers().get(nextManeuverIndex);
    }

    /** Metres from the current position to the next maneuver. */
    public long getNextManeuverDistance() {
        Maneuver m = getNextManeuver();
        return m == null ? 0 : Math.max(0, Math.round(m.getDistanceFromStart() - traveled));
    }

    /** Metres left to the destination. */
    public long getDestinationDistance() {
        return route == null ? 0 : Math.max(0, Math.round(route.getLength() - traveled));
    }

    /**
     * bestEstimate and mode are ignored here: the ETA is the route's traffic-free duration scaled
     * by the share of length left. The SDK uses both arguments, including traffic as mode asks.
     */
    public Date getEta(boolean bestEstimate, Route.TrafficPenaltyMode mode) {
        if (route == null) return new Date();
        double left = route.getLength() - traveled;
        double seconds = route.getLength() == 0 ? 0 : left / route.getLength() * route.getTtaExcludingTraffic(Route.WHOLE_ROUTE).getDuration();
        return new Date(System.currentTimeMillis() + Math.round(seconds * 1000));
    }

    public AudioPlayer getAudioPlayer() { return audioPlayer; }

    public void setEnabledAudioEvents(EnumSet<AudioEvent> events) { audioEvents = EnumSet.copyOf(events); }

    public void addAudioFeedbackListener(WeakReference<AudioFeedbackListener> listener) { add(audioListeners, listener); }

    public void removeAudioFeedbackListener(AudioFeedbackListener listener) { remove(audioListeners, listener); }

    public void addManeuverEventListener(WeakReference<ManeuverEventListener> listener) { add(maneuverListeners, listener); }
    public void addNewInstructionEventListener(WeakReference<NewInstructionEventListener> listener) { add(instructionListeners, listener); }
    public void addAlternativeRoutesListener(WeakReference<AlternativeRoutesListener> listener) { add(alternativeListeners, listener); }
    public void addPositionListener(WeakReference<PositionListener> listener) { add(positionListeners, listener); }
    public void addRerouteListener(WeakReference<RerouteListener> listener) { add(rerouteListeners, listener); }
    public void addSpeedWarningListener(WeakReference<SpeedWarningListener> listener) { add(speedWarningListeners, listener); }
    public void removeManeuverEventListener(ManeuverEventListener listener) { remove(maneuverListeners, listener); }
    public void removeNewInstructionEventListener(NewInstructionEventListener listener) { remove(instructionListeners, listener); }
    public void removeAlternativeRoutesListener(AlternativeRoutesListener listener) { remove(alternativeListeners, listener); }
    public void removePositionListener(PositionListener listener) { remove(positionListeners, listener); }
    public void removeRerouteListener(RerouteListener listener) { remove(rerouteListeners, listener); }
    public void removeSpeedWarningListener(SpeedWarningListener listener) { remove(speedWarningListeners, listener); }

    public MapUpdateMode getMapUpdateMode() { return mapUpdateMode; }
    public Error setMapUpdateMode(MapUpdateMode mode) { mapUpdateMode = mode; return Error.NONE; }
    public RealisticViewMode getRealisticViewMode() { return realisticViewMode; }
    public Error setRealisticViewMode(RealisticViewMode mode) { realisticViewMode = mode; return Error.NONE; }
    public UnitSystem getDistanceUnit() { return distanceUnit; }
    public void setDistanceUnit(UnitSystem unit) { distanceUnit = unit; }
    public boolean isSpeedWarningEnabled() { return speedWarningEnabled; }
    public void setSpeedWarningEnabled(boolean enabled) { speedWarningEnabled = enabled; }
    /**
     * These three setters ignore their arguments in this stub and report success, while the SDK
     * applies the modes or count given.
     */
    public Error setNaturalGuidanceMode(EnumSet<NaturalGuidanceMode> modes) { return Error.NONE; }
    public Error setTrafficAvoidanceMode(TrafficAvoidanceMode mode) { return Error.NONE; }
    public Error setAlternativeRoutesNumber(int count, int maxDelay) { return Error.NONE; }
}
