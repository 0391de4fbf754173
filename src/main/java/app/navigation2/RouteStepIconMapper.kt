/*
 * Applies the same type, direction, heading and driving-side mapping as ManeuverIconMapper, but
 * reads an app.navigation4 RouteStep and returns the shared ManeuverIconData. It differs in two
 * places. finalHeading is compared as a Double, and the driving side comes from the nullable
 * isDrivingSideLeft, where only true counts as left. The two tables must be edited together for
 * the same step to get the same icon.
 */
package app.navigation2

import app.navigation2.ManeuverIconMapper.ManeuverIconData
import app.navigation4.RouteStep
import com.renrovel.drive.R

object RouteStepIconMapper {
    fun iconFor(routeStep: RouteStep): ManeuverIconData {
        // Starts at -1 with no mirroring. Types that no block handles are returned unchanged.
        val iconData = ManeuverIconData(-1, false)

        when (routeStep.maneuverTypeInt) {
            1 -> {
                iconData.iconType = R.drawable.ic_maneuver_start_way
            }

            4 -> {
                iconData.iconType = R.drawable.ic_maneuver_transite_point
            }

            5 -> {
                iconData.iconType = R.drawable.ic_maneuver_merge
            }

            6, 7 -> {
                iconData.iconType = R.drawable.ic_maneuver_take_off_ramp
            }

            15 -> {
                iconData.iconType = R.drawable.ic_maneuver_end_point
            }

            16 -> {
                iconData.iconType = R.drawable.ic_maneuver_roundabout_180
            }

            17 -> {
                iconData.iconType = R.drawable.ic_maneuver_end_point
            }
        }

        // Check for turns
        when (routeStep.maneuverTypeInt) {
            2, 3 -> {
                iconData.iconType = turnIcon(routeStep)
            }
        }

        // The when blocks test disjoint type sets, so at most one of them assigns iconType for a
        // given step.
        when (routeStep.maneuverTypeInt) {
            8, 9, 10 -> {
                iconData.iconType = R.drawable.ic_maneuver_reach_fork
            }
        }

        // Check for round-about
        when (routeStep.maneuverTypeInt) {
            11, 12, 13, 14 -> {
                iconData.iconType = roundaboutIcon(routeStep)
            }
        }

        val dir = routeStep.maneuverDirectionInt

        // Directions 5 to 7 reuse right-hand turn icons, and this flag mirrors them.
        if (dir == 5 || dir == 6 || dir == 7) {
            iconData.reverse = true
        }

        when (routeStep.maneuverTypeInt) {
            11, 12, 13, 14 -> {
                // Compared with == true, so a null isDrivingSideLeft is treated as right-side
                // driving.
                if (routeStep.isDrivingSideLeft == true) {
                    iconData.reverse = true
                }
            }
        }

        return iconData
    }

    /**
     * Gets the round-about maneuver icon from the final heading.
     */
    fun roundaboutIcon(routeStep: RouteStep): Int {
        // Example: heading 250.0 gives the 270 icon on the right side and 90 on the left; 109.9
        // falls in the first band and gives 90 on the right side.
        val endBearing = routeStep.finalHeading

        // Only an exact 0.0 takes this early return; a value such as 0.1 goes through the bands
        // below.
        if (endBearing == 0.0) {
            return R.drawable.ic_maneuver_roundabout_270
        }

        if (endBearing < 110) {
            if (routeStep.isDrivingSideLeft == true) {
                return R.drawable.ic_maneuver_roundabout_270
            } else {
                return R.drawable.ic_maneuver_roundabout_90
            }
        }

        if (endBearing < 200) {
            return R.drawable.ic_maneuver_roundabout_180
        }

        if (routeStep.isDrivingSideLeft == true) {
            return R.drawable.ic_maneuver_roundabout_90
        }

        return R.drawable.ic_maneuver_roundabout_270
    }

    /**
     * Gets the corresponding turn asset.
     */
    fun turnIcon(routeStep: RouteStep): Int {
        // Uses the same direction table as ManeuverIconMapper.turnIcon.
        when (routeStep.maneuverDirectionInt) {
            1 -> {
                return R.drawable.ic_maneuver_turn_heavy_right
            }

            2 -> {
                return R.drawable.ic_maneuver_turn_right
            }

            3 -> {
                return R.drawable.ic_maneuver_turn_slight_right
            }

            4 -> {
                return R.drawable.ic_maneuver_straight_forward
            }

            5 -> {
                return R.drawable.ic_maneuver_turn_slight_right
            }

            6 -> {
                return R.drawable.ic_maneuver_turn_right
            }

            7 -> {
                return R.drawable.ic_maneuver_turn_heavy_right
            }

            8 -> {
                return R.drawable.ic_maneuver_uturn_regular
            }
        }

        // Directions outside 1 to 8 return -1, the unmapped value.
        return -1
    }
}
