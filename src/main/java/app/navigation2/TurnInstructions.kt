/*
 * Maps a Yandex MapKit driving section's maneuver action onto a RouteStep. It fills the step's
 * numeric maneuver type and direction codes and a short and a long localized instruction. The
 * single entry point reads the action from the section's annotation metadata and builds an
 * optional street suffix from the step. It then takes one branch: arrival is checked first,
 * otherwise it matches on the action. Results are written straight into the step, so callers read
 * them from the step after the call instead of from a return value.
 */
package app.navigation2

import android.content.res.Resources
import app.navigation4.RouteStep
import com.renrovel.drive.R
import com.yandex.mapkit.directions.driving.Action
import com.yandex.mapkit.directions.driving.DrivingSection

class TurnInstructions {
    companion object {

        /**
         * Returns nothing. Every branch sets all four maneuver fields, so whatever the step held
         * before is always replaced. isArrival and isDepart are nullable; only exact comparisons
         * with true or false are made on them.
         */
        fun buildInstruction(
            resources: Resources,
            step: RouteStep,
            drivingSection: DrivingSection,
            isArrival: Boolean? = false,
            isDepart: Boolean? = false
        ) {
            val annotation = drivingSection.metadata.annotation
            // The action may be null; a null matches no case in the when below and falls to the
            // straight-ahead default.
            val action: Action? = annotation.action
            // Stays empty unless a usable street name exists, so the long texts that append it
            // then read the same as their short form.
            var onto = ""
            // Rejects null, empty and the literal text "null". For example, streetName "Oak
            // Street" gives onto = " " + pretext + " Oak Street"; the leading space lets it be
            // appended directly to an instruction.
            if (step.streetName.isNullOrEmpty().not() && step.streetName != "null") {
                onto = " " + resources.getString(R.string.navigation_instructions_pretext_onto)
                onto += " " + step.streetName
            }

            // Arrival is tested before the action match, so isArrival true or a FINISH action wins
            // even when isDepart is also true.
            if (isArrival == true || action == Action.FINISH) {
                // Type code 17 is shared with the departure branch; only the texts tell the two
                // apart.
                step.maneuverTypeInt = 17
                step.maneuverDirectionInt = 4
                step.maneuverShortTextInstruction = (
                        resources.getString(R.string.navigation_instructions_short_arrive)
                        )
                step.maneuverLongTextInstruction = (
                        resources.getString(R.string.navigation_instructions_arrive) + onto
                        )
            } else
                when (action) {
                    // Only an explicit false gives the plain straight-ahead text; isDepart true or
                    // null takes the departure branch instead.
                    Action.STRAIGHT -> if (isDepart == false) {
                        step.maneuverTypeInt = 2
                        step.maneuverDirectionInt = 4
                        step.maneuverShortTextInstruction = (
                                resources.getString(R.string.navigation_instructions_straight_ahead)
                                )

                        // Straight ahead ignores the street suffix, unlike the turn branches.
                        step.maneuverLongTextInstruction = (
                                resources.getString(R.string.navigation_instructions_straight_ahead)
                                )
                    } else {
                        // Departure uses the no-toponym text for the short form and appends the
                        // street suffix only to the long depart text.
                        step.maneuverTypeInt = 17
                        step.maneuverDirectionInt = 4
                        step.maneuverShortTextInstruction = (
                                resources.getString(R.string.navigation_instructions_depart_no_toponym)
                                )

                        step.maneuverLongTextInstruction = (
                                resources.getString(R.string.navigation_instructions_depart) + onto
                                )
                    }
                    // Left-hand turns use direction codes 5, 6 and 7 for slight, normal and sharp.
                    // The right-hand turns below use 3, 2 and 1 for the same three.
                    Action.SLIGHT_LEFT -> {
                        step.maneuverTypeInt = 2
                        step.maneuverDirectionInt = 5
                        step.maneuverShortTextInstruction = (
                                resources.getString(R.string.navigation_instructions_turn_slight_left)
                                )

                        step.maneuverLongTextInstruction = (
                                resources.getString(R.string.navigation_instructions_turn_slight_left) + onto
                                )
                    }
                    Action.LEFT -> {
                        step.maneuverTypeInt = 2
                        step.maneuverDirectionInt = 6
                        step.maneuverShortTextInstruction =
                            resources.getString(R.string.navigation_instructions_turn_left)
                        step.maneuverLongTextInstruction = (
                                resources.getString(R.string.navigation_instructions_turn_left) + onto
                                )
                    }
                    Action.HARD_LEFT -> {
                        step.maneuverTypeInt = 2
                        step.maneuverDirectionInt = 7
                        step.maneuverShortTextInstruction = (
                                resources.getString(R.string.navigation_instructions_turn_sharp_left)
                                )

                        step.maneuverLongTextInstruction = (
                                resources.getString(R.string.navigation_instructions_turn_sharp_left) + onto
                                )
                    }
                    // Both U-turn actions collapse to one direction code, 8, and the same text.
                    Action.UTURN_RIGHT, Action.UTURN_LEFT -> {
                        step.maneuverTypeInt = 2
                        step.maneuverDirectionInt = 8
                        step.maneuverShortTextInstruction = (
                                resources.getString(R.string.navigation_instructions_u_turn)
                                )

                        step.maneuverLongTextInstruction = (
                                resources.getString(R.string.navigation_instructions_u_turn) + onto
                                )
                    }
                    Action.SLIGHT_RIGHT -> {
                        step.maneuverTypeInt = 2
                        step.maneuverDirectionInt = 3
                        step.maneuverShortTextInstruction =
                            resources.getString(R.string.navigation_instructions_turn_slight_right)
                        step.maneuverLongTextInstruction = (
                                resources.getString(R.string.navigation_instructions_turn_slight_right) + onto
                                )
                    }
                    Action.HARD_RIGHT -> {
                        step.maneuverTypeInt = 2
                        step.maneuverDirectionInt = 1
                        step.maneuverShortTextInstruction = (
                                resources.getString(R.string.navigation_instructions_turn_sharp_right)
                                )

                        step.maneuverLongTextInstruction = (
                                resources.getString(R.string.navigation_instructions_turn_sharp_right) + onto
                                )
                    }
                    Action.RIGHT -> {
                        step.maneuverTypeInt = 2
                        step.maneuverDirectionInt = 2
                        step.maneuverShortTextInstruction = (
                                resources.getString(R.string.navigation_instructions_turn_right)
                                )

                        step.maneuverLongTextInstruction = (
                                resources.getString(R.string.navigation_instructions_turn_right) + onto
                                )
                    }
                    // Fork branches switch the type code to 8. Like the exit branches, they leave
                    // the street suffix out of the long text.
                    Action.FORK_LEFT -> {
                        step.maneuverTypeInt = 8
                        step.maneuverDirectionInt = 5
                        step.maneuverShortTextInstruction = (
                                resources.getString(R.string.navigation_instructions_turn_keep_left)
                                )

                        step.maneuverLongTextInstruction = (
                                resources.getString(R.string.navigation_instructions_turn_keep_left)
                                )
                    }
                    Action.FORK_RIGHT -> {
                        step.maneuverTypeInt = 8
                        step.maneuverDirectionInt = 3
                        step.maneuverShortTextInstruction = (
                                resources.getString(R.string.navigation_instructions_turn_keep_right)
                                )

                        step.maneuverLongTextInstruction =
                            resources.getString(R.string.navigation_instructions_turn_keep_right)
                    }
                    // Left and right exits share one text; only direction code 6 or 2
                    // distinguishes them.
                    Action.EXIT_LEFT -> {
                        step.maneuverTypeInt = 7
                        step.maneuverDirectionInt = 6
                        step.maneuverShortTextInstruction =
                            resources.getString(R.string.navigation_instructions_exit_ramp)
                        step.maneuverLongTextInstruction =
                            resources.getString(R.string.navigation_instructions_exit_ramp)
                    }
                    Action.EXIT_RIGHT -> {
                        step.maneuverTypeInt = 7
                        step.maneuverDirectionInt = 2
                        step.maneuverShortTextInstruction =
                            resources.getString(R.string.navigation_instructions_exit_ramp)
                        step.maneuverLongTextInstruction =
                            resources.getString(R.string.navigation_instructions_exit_ramp)
                    }
                    // The roundabout template has every %@ replaced with the exit number as text.
                    // For example, exit 3 puts "3" wherever %@ appears.
                    Action.ENTER_ROUNDABOUT -> {
                        var roundabout =
                            resources.getString(R.string.navigation_instructions_roundabout)
                        roundabout = roundabout.replace(
                            "%@",
                            step.exit.toString()
                        )

                        step.maneuverTypeInt = 11
                        step.maneuverDirectionInt = 2
                        step.maneuverShortTextInstruction = resources
                            .getString(R.string.navigation_instructions_enter_roundabout)
                        // The long text joins the enter phrase and the exit phrase with ". " and
                        // leaves out the street suffix.
                        step.maneuverLongTextInstruction = (
                                resources.getString(R.string.navigation_instructions_enter_roundabout) +
                                        ". " + roundabout
                                )
                    }
                    // Leaving rebuilds the same exit phrase as entering but appends the street
                    // suffix to it.
                    Action.LEAVE_ROUNDABOUT -> {
                        var roundabout =
                            resources.getString(R.string.navigation_instructions_roundabout)
                        roundabout = roundabout.replace(
                            "%@",
                            step.exit.toString()
                        )

                        step.maneuverTypeInt = 14
                        step.maneuverDirectionInt = 2
                        step.maneuverShortTextInstruction =
                            resources.getString(R.string.navigation_instructions_exit_roundabout)
                        step.maneuverLongTextInstruction = roundabout + onto
                    }
                    else -> {
                        // Any other action, including a null one, falls back to straight ahead
                        // with no street suffix.
                        step.maneuverTypeInt = 2
                        step.maneuverDirectionInt = 4
                        step.maneuverShortTextInstruction =
                            resources.getString(R.string.navigation_instructions_straight_ahead)
                        step.maneuverLongTextInstruction =
                            resources.getString(R.string.navigation_instructions_straight_ahead)
                    }
                }
        }
    }
}
