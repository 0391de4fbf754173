/* Stand-in for the HERE SDK (com.here.android.mpa): one maneuver of a route, derived from the route
 * geometry by CoreRouter (a turn where the heading changes, plus the start and the end). */
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoCoordinate;

public class Maneuver {
    public enum Action { UNDEFINED, NO_ACTION, END, STOPOVER, JUNCTION, ROUNDABOUT, UTURN, ENTER_HIGHWAY_FROM_RIGHT,
        ENTER_HIGHWAY_FROM_LEFT, ENTER_HIGHWAY, LEAVE_HIGHWAY, CHANGE_HIGHWAY, CONTINUE_HIGHWAY, FERRY, PASS_JUNCTION,
        HEAD_TO, PASS_STATION, CHANGE_LINE }

    public enum Turn { UNDEFINED, NO_TURN, KEEP_MIDDLE, KEEP_RIGHT, LIGHT_RIGHT, QUITE_RIGHT, HEAVY_RIGHT, KEEP_LEFT,
        LIGHT_LEFT, QUITE_LEFT, HEAVY_LEFT, RETURN, ROUNDABOUT_1, ROUNDABOUT_2, ROUNDABOUT_3, ROUNDABOUT_4,
        ROUNDABOUT_5, ROUNDABOUT_6, ROUNDABOUT_7, ROUNDABOUT_8, ROUNDABOUT_9, ROUNDABOUT_10, ROUNDABOUT_11,
        ROUNDABOUT_12 }

    public enum Icon { UNDEFINED, GO_STRAIGHT, UTURN_RIGHT, UTURN_LEFT, KEEP_RIGHT, LIGHT_RIGHT, QUITE_RIGHT,
        HEAVY_RIGHT, KEEP_MIDDLE, KEEP_LEFT, LIGHT_LEFT, QUITE_LEFT, HEAVY_LEFT, START, END, HEAD_TO }

    public enum TrafficDirection { LEFT, RIGHT }

    final Action action;
    final Turn turn;
    final Icon icon;
    final GeoCoordinate coordinate;
    final int angle;
    int distanceFromStart;
    int distanceFromPreviousManeuver;
    int distanceToNextManeuver;

    Maneuver(Action action, Turn turn, Icon icon, GeoCoordinate coordinate, int angle, int distanceFromStart) {
        this.action = action;
        this.turn = turn;
        this.icon = icon;
        this.coordinate = coordinate;
        this.angle = angle;
        this.distanceFromStart = distanceFromStart;
    }

    public Action getAction() { return action; }
    public Turn getTurn() { return turn; }
    public Icon getIcon() { return icon; }
    public GeoCoordinate getCoordinate() { return coordinate; }
    /** Heading after the maneuver, degrees clockwise from north. */
    public int getAngle() { return angle; }
    /**
     * Always RIGHT in this stub, whatever the country of the route; the HERE SDK reports the
     * traffic side that holds where the maneuver is.
     */
    public TrafficDirection getTrafficDirection() { return TrafficDirection.RIGHT; }
    /** The stand-in has no road names. */
    public String getRoadName() { return ""; }
    /**
     * Always an empty string here, where the HERE SDK gives the name of the road taken after the
     * maneuver.
     */
    public String getNextRoadName() { return ""; }
    public int getDistanceFromStart() { return distanceFromStart; }
    public int getDistanceFromPreviousManeuver() { return distanceFromPreviousManeuver; }
    public int getDistanceToNextManeuver() { return distanceToNextManeuver; }
}
