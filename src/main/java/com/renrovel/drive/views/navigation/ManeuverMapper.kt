/*
 * Converts one HERE SDK Maneuver into a new, mutable HwRouteStep that carries numeric type and
 * direction codes, localized short and long instruction text, a roundabout exit number, the
 * driving side, the current street name and a heading. toHwRouteStep first fills the fields that
 * do not depend on the maneuver's action, then builds an optional "onto <next road>" suffix, and
 * then walks an ordered chain of action and turn checks where the first match decides the codes
 * and texts. All text comes from the Resources passed in, so the caller's Resources decide the
 * language. No state is kept between calls.
 */
package com.renrovel.drive.views.navigation

import android.content.res.Resources
import com.here.android.mpa.routing.Maneuver
import com.renrovel.drive.R

/**
 *
 *  HERE Maneuver => Route Step Mapper.
 */
object ManeuverMapper {

    /**
     *
     *  Driving Side
     */
    enum class DrivingSide {
        /**
         * Only two sides exist, so any HERE traffic direction other than RIGHT ends up as
         * DRIVING_SIDE_LEFT in toHwRouteStep.
         */
        DRIVING_SIDE_RIGHT, DRIVING_SIDE_LEFT
    }

    /**
     *
     *  Internal HW Route Step
     */
    data class HwRouteStep(
        var maneuverTypeInt: Int = -2,
        var maneuverDirectionInt: Int = -2,
        var maneuverShortTextInstruction: String = "",
        var maneuverLongTextInstruction: String = "",
        var exit: Int = 0,
        var drivingSide: DrivingSide = DrivingSide.DRIVING_SIDE_RIGHT,
        var currentStreetName: String = "",
        var finalHeading: Int = 0
    )

    /**
     *
     *  Map Maneuver to HW Route Step
     */
    fun toHwRouteStep(resources: Resources, hereRouteStep: Maneuver): HwRouteStep {
        /**
         * The -2 defaults for type and direction never reach the caller, because every path below
         * sets both before returning; exit stays 0 unless the turn is a numbered roundabout turn.
         */
        val routeStep = HwRouteStep()
        // Roundabout exit
        when (hereRouteStep.turn) {
            // The roundabout turn constant gives the exit number directly, so ROUNDABOUT_3 gives
            // exit 3; this value is later put into the roundabout instruction text.
            Maneuver.Turn.ROUNDABOUT_1 -> routeStep.exit = 1
            Maneuver.Turn.ROUNDABOUT_2 -> routeStep.exit = 2
            Maneuver.Turn.ROUNDABOUT_3 -> routeStep.exit = 3
            Maneuver.Turn.ROUNDABOUT_4 -> routeStep.exit = 4
            Maneuver.Turn.ROUNDABOUT_5 -> routeStep.exit = 5
            Maneuver.Turn.ROUNDABOUT_6 -> routeStep.exit = 6
            Maneuver.Turn.ROUNDABOUT_7 -> routeStep.exit = 7
            Maneuver.Turn.ROUNDABOUT_8 -> routeStep.exit = 8
            Maneuver.Turn.ROUNDABOUT_9 -> routeStep.exit = 9
            Maneuver.Turn.ROUNDABOUT_10 -> routeStep.exit = 10
            Maneuver.Turn.ROUNDABOUT_11 -> routeStep.exit = 11
            Maneuver.Turn.ROUNDABOUT_12 -> routeStep.exit = 12
            else -> {
            }
        }
        // Driving Side
        routeStep.drivingSide = if (hereRouteStep.trafficDirection == Maneuver.TrafficDirection.RIGHT)
            /**
             * A traffic direction that is not RIGHT, including any undefined value, is treated as
             * left-hand traffic.
             */
            DrivingSide.DRIVING_SIDE_RIGHT else DrivingSide.DRIVING_SIDE_LEFT
        // Street Name
        routeStep.currentStreetName = hereRouteStep.roadName ?: ""
        /**
         * A positive angle is flipped into 360 minus the angle, so 90 becomes 270, while 0 and
         * negative angles are copied unchanged.
         */
        routeStep.finalHeading = if (hereRouteStep.angle > 0) 360 - hereRouteStep.angle else hereRouteStep.angle

        /**
         * Action, turn and icon are read once here so that every later comparison tests the same
         * values.
         */
        val routeStepAction = hereRouteStep.action
        val routeStepTurn = hereRouteStep.turn
        val routeStepIcon = hereRouteStep.icon
        /**
         * The suffix starts with a space so it can be appended straight onto an instruction; with
         * nextRoadName "Main St" it becomes a space, the onto pretext, a space and "Main St", and
         * it stays empty when the name is null or empty.
         */
        var onto = ""
        if (hereRouteStep.nextRoadName != null && hereRouteStep.nextRoadName.isNotEmpty()) {
            onto = " " + resources.getString(R.string.navigation_instructions_pretext_onto) + ' ' + hereRouteStep.nextRoadName
        }
        /**
         * Each matched junction turn returns at once; any other junction turn falls through to the
         * checks below, where NO_TURN and KEEP_MIDDLE give straight ahead and anything else ends
         * in the final default.
         */
        if (routeStepAction == Maneuver.Action.JUNCTION) {
            if (routeStepTurn == Maneuver.Turn.QUITE_LEFT) {
                // Left and right turn variants share type 2 and differ only in the direction code
                // and text: quite gives 6 and 2, light gives 5 and 3, heavy gives 7 and 1.
                routeStep.maneuverTypeInt = 2
                routeStep.maneuverDirectionInt = 6
                routeStep.maneuverShortTextInstruction = resources.getString(R.string.navigation_instructions_turn_left)
                routeStep.maneuverLongTextInstruction = resources.getString(R.string.navigation_instructions_turn_left) + onto
                return routeStep
            } else if (routeStepTurn == Maneuver.Turn.QUITE_RIGHT) {
                routeStep.maneuverTypeInt = 2
                routeStep.maneuverDirectionInt = 2
                routeStep.maneuverShortTextInstruction = resources.getString(R.string.navigation_instructions_turn_right)
                routeStep.maneuverLongTextInstruction = resources.getString(R.string.navigation_instructions_turn_right) + onto
                return routeStep
            } else if (routeStepTurn == Maneuver.Turn.LIGHT_LEFT) {
                routeStep.maneuverTypeInt = 2
                routeStep.maneuverDirectionInt = 5
                routeStep.maneuverShortTextInstruction = resources.getString(R.string.navigation_instructions_turn_slight_left)
                routeStep.maneuverLongTextInstruction = resources.getString(R.string.navigation_instructions_turn_slight_left) + onto
                return routeStep
            } else if (routeStepTurn == Maneuver.Turn.LIGHT_RIGHT) {
                routeStep.maneuverTypeInt = 2
                routeStep.maneuverDirectionInt = 3
                routeStep.maneuverShortTextInstruction = resources.getString(R.string.navigation_instructions_turn_slight_right)
                routeStep.maneuverLongTextInstruction = resources.getString(R.string.navigation_instructions_turn_slight_right) + onto
                return routeStep
            } else if (routeStepTurn == Maneuver.Turn.HEAVY_LEFT) {
                routeStep.maneuverTypeInt = 2
                routeStep.maneuverDirectionInt = 7
                routeStep.maneuverShortTextInstruction = resources.getString(R.string.navigation_instructions_turn_sharp_left)
                routeStep.maneuverLongTextInstruction = resources.getString(R.string.navigation_instructions_turn_sharp_left) + onto
                return routeStep
            } else if (routeStepTurn == Maneuver.Turn.HEAVY_RIGHT) {
                routeStep.maneuverTypeInt = 2
                routeStep.maneuverDirectionInt = 1
                routeStep.maneuverShortTextInstruction = resources.getString(R.string.navigation_instructions_turn_sharp_right)
                routeStep.maneuverLongTextInstruction = resources.getString(R.string.navigation_instructions_turn_sharp_right) + onto
                return routeStep
            } else if (routeStepTurn == Maneuver.Turn.KEEP_LEFT) {
                // Keep left and keep right use type 8 with the same direction codes as the light
                // turns, and their long text never gets the onto suffix.
                routeStep.maneuverTypeInt = 8
                routeStep.maneuverDirectionInt = 5
                routeStep.maneuverShortTextInstruction = resources.getString(R.string.navigation_instructions_turn_keep_left)
                routeStep.maneuverLongTextInstruction = resources.getString(R.string.navigation_instructions_turn_keep_left)
                return routeStep
            } else if (routeStepTurn == Maneuver.Turn.KEEP_RIGHT) {
                routeStep.maneuverTypeInt = 8
                routeStep.maneuverDirectionInt = 3
                routeStep.maneuverShortTextInstruction = resources.getString(R.string.navigation_instructions_turn_keep_right)
                routeStep.maneuverLongTextInstruction = resources.getString(R.string.navigation_instructions_turn_keep_right)
                return routeStep
            }
        }
        /**
         * A U-turn is checked before any highway action; because the rest is one if-else chain,
         * nothing after this branch changes the step before the final return.
         */
        if (routeStepAction == Maneuver.Action.UTURN) {
            routeStep.maneuverTypeInt = 2
            routeStep.maneuverDirectionInt = 8
            routeStep.maneuverShortTextInstruction = resources.getString(R.string.navigation_instructions_u_turn)
            routeStep.maneuverLongTextInstruction = resources.getString(R.string.navigation_instructions_u_turn) + onto
        } else if (routeStepAction == Maneuver.Action.CHANGE_HIGHWAY || routeStepAction == Maneuver.Action.CONTINUE_HIGHWAY ||
            routeStepTurn == Maneuver.Turn.KEEP_MIDDLE || routeStepAction == Maneuver.Action.JUNCTION && routeStepTurn == Maneuver.Turn.NO_TURN
        ) {
            // Reached for any highway change or continue, for KEEP_MIDDLE under any action, and
            // for a junction with NO_TURN; since && binds tighter than ||, the junction test needs
            // both parts, so a CHANGE_HIGHWAY with KEEP_LEFT also ends up here as straight ahead.
            routeStep.maneuverTypeInt = 2
            routeStep.maneuverDirectionInt = 4
            routeStep.maneuverShortTextInstruction = resources.getString(R.string.navigation_instructions_straight_ahead)
            routeStep.maneuverLongTextInstruction = resources.getString(R.string.navigation_instructions_straight_ahead)
        } else {
            // Entering a highway with any left-family turn gives type 6 with direction 6, and any
            // right-family turn gives direction 2; the long text names the side instead of the
            // next road.
            if (routeStepAction == Maneuver.Action.ENTER_HIGHWAY) {
                if (routeStepTurn == Maneuver.Turn.KEEP_LEFT ||
                    routeStepTurn == Maneuver.Turn.QUITE_LEFT ||
                    routeStepTurn == Maneuver.Turn.HEAVY_LEFT ||
                    routeStepTurn == Maneuver.Turn.LIGHT_LEFT
                ) {
                    routeStep.maneuverTypeInt = 6
                    routeStep.maneuverDirectionInt = 6
                    routeStep.maneuverShortTextInstruction = resources.getString(R.string.navigation_instructions_enter_ramp)
                    routeStep.maneuverLongTextInstruction = resources.getString(R.string.navigation_instructions_enter_ramp) + " " +
                            resources.getString(R.string.navigation_instructions_pretext_on_the_left)
                    // Returning here keeps the LEAVE_HIGHWAY and departure checks from running; an
                    // ENTER_HIGHWAY with a turn outside both families, such as NO_TURN, matches
                    // none of them and ends in the straight-ahead default.
                    return routeStep
                } else if (routeStepTurn == Maneuver.Turn.KEEP_RIGHT ||
                    routeStepTurn == Maneuver.Turn.QUITE_RIGHT ||
                    routeStepTurn == Maneuver.Turn.HEAVY_RIGHT ||
                    routeStepTurn == Maneuver.Turn.LIGHT_RIGHT
                ) {
                    routeStep.maneuverTypeInt = 6
                    routeStep.maneuverDirectionInt = 2
                    routeStep.maneuverShortTextInstruction = resources.getString(R.string.navigation_instructions_enter_ramp)
                    routeStep.maneuverLongTextInstruction = resources.getString(R.string.navigation_instructions_enter_ramp) + " " +
                            resources.getString(R.string.navigation_instructions_pretext_on_the_right)
                    return routeStep
                }
            }
            // Leaving a highway mirrors the entry mapping with type 7 and the exit-ramp text,
            // using the same side grouping of turns.
            if (routeStepAction == Maneuver.Action.LEAVE_HIGHWAY) {
                if (routeStepTurn == Maneuver.Turn.KEEP_LEFT ||
                    routeStepTurn == Maneuver.Turn.QUITE_LEFT ||
                    routeStepTurn == Maneuver.Turn.HEAVY_LEFT ||
                    routeStepTurn == Maneuver.Turn.LIGHT_LEFT
                ) {
                    routeStep.maneuverTypeInt = 7
                    routeStep.maneuverDirectionInt = 6
                    routeStep.maneuverShortTextInstruction = resources.getString(R.string.navigation_instructions_exit_ramp)
                    routeStep.maneuverLongTextInstruction = resources.getString(R.string.navigation_instructions_exit_ramp) + " " +
                            resources.getString(R.string.navigation_instructions_pretext_on_the_left)
                    return routeStep
                } else if (routeStepTurn == Maneuver.Turn.KEEP_RIGHT ||
                    routeStepTurn == Maneuver.Turn.QUITE_RIGHT ||
                    routeStepTurn == Maneuver.Turn.HEAVY_RIGHT ||
                    routeStepTurn == Maneuver.Turn.LIGHT_RIGHT
                ) {
                    routeStep.maneuverTypeInt = 7
                    routeStep.maneuverDirectionInt = 2
                    routeStep.maneuverShortTextInstruction = resources.getString(R.string.navigation_instructions_exit_ramp)
                    routeStep.maneuverLongTextInstruction = resources.getString(R.string.navigation_instructions_exit_ramp) + " " +
                            resources.getString(R.string.navigation_instructions_pretext_on_the_right)
                    return routeStep
                }
            }
            // A departure needs both conditions: the action must be UNDEFINED or HEAD_TO, and the
            // icon must be START or HEAD_TO; an UNDEFINED action with any other icon falls to the
            // default.
            if ((routeStepAction == Maneuver.Action.UNDEFINED || routeStepAction == Maneuver.Action.HEAD_TO) &&
                (routeStepIcon == Maneuver.Icon.START || routeStepIcon == Maneuver.Icon.HEAD_TO)
            ) {
                routeStep.maneuverTypeInt = 1
                routeStep.maneuverDirectionInt = 4
                routeStep.maneuverShortTextInstruction = resources.getString(R.string.navigation_instructions_depart_no_toponym)
                // Without a next road name, the long text reuses the no-toponym departure string,
                // because the depart string is only meant to be followed by the onto suffix.
                if (onto.isEmpty()) {
                    routeStep.maneuverLongTextInstruction = resources.getString(R.string.navigation_instructions_depart_no_toponym)
                } else {
                    routeStep.maneuverLongTextInstruction = resources.getString(R.string.navigation_instructions_depart) + onto
                }
            } else if (routeStepAction == Maneuver.Action.END) {
                // Arrival uses type 17; the turn only chooses which arrive text is used for the
                // long instruction, and the onto suffix is never added.
                routeStep.maneuverTypeInt = 17
                routeStep.maneuverDirectionInt = 4
                routeStep.maneuverShortTextInstruction = resources.getString(R.string.navigation_instructions_short_arrive)
                // KEEP_LEFT picks the left-side arrival text and KEEP_RIGHT the right-side one;
                // any other turn gives the plain arrive text.
                if (routeStepTurn == Maneuver.Turn.KEEP_LEFT) {
                    routeStep.maneuverLongTextInstruction = resources.getString(R.string.navigation_instructions_arrive_left)
                } else {
                    if (routeStepTurn == Maneuver.Turn.KEEP_RIGHT) {
                        routeStep.maneuverLongTextInstruction = resources.getString(R.string.navigation_instructions_arrive_right)
                    } else {
                        routeStep.maneuverLongTextInstruction = resources.getString(R.string.navigation_instructions_arrive)
                    }
                }

            } else if (routeStepAction == Maneuver.Action.ROUNDABOUT) {
                // The resource must contain the literal "%@" placeholder; replace swaps every such
                // placeholder for the exit, so ROUNDABOUT_3 puts "3" into the text, and a string
                // without it is left unchanged.
                var roundAboutInstruction = resources.getString(R.string.navigation_instructions_roundabout)
                roundAboutInstruction = roundAboutInstruction.replace("%@", routeStep.exit.toString())
                routeStep.maneuverTypeInt = 11
                // The direction code is 2 for every roundabout, whatever the exit number or the
                // driving side.
                routeStep.maneuverDirectionInt = 2
                routeStep.maneuverShortTextInstruction = resources.getString(R.string.navigation_instructions_exit_roundabout)
                routeStep.maneuverLongTextInstruction = roundAboutInstruction + onto
            } else {
                // Catch-all for every action and turn combination not matched above, such as a
                // plain turn action or a highway entry without a side turn; it gives the same
                // codes and text as the straight-ahead branch.
                routeStep.maneuverTypeInt = 2
                routeStep.maneuverDirectionInt = 4
                routeStep.maneuverShortTextInstruction = resources.getString(R.string.navigation_instructions_straight_ahead)
                routeStep.maneuverLongTextInstruction = resources.getString(R.string.navigation_instructions_straight_ahead)
            }
        }
        /**
         * Only the branches that set the step without returning early reach this return.
         */
        return routeStep
    }

}
