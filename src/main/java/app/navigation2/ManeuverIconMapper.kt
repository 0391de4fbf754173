/*
 * Maps a HwRouteStep's maneuver type, direction, final heading and driving side to a drawable id
 * plus a mirror flag. iconFor runs several when blocks one after another, and each can overwrite
 * iconType. It then sets reverse from the direction and, for types 11 to 14, from the driving
 * side. turnIcon supplies the icon for types 2 and 3, and roundaboutIcon for types 11 to 14.
 */
package app.navigation2

import com.renrovel.drive.R
import com.renrovel.drive.views.navigation.ManeuverMapper
import com.renrovel.drive.views.navigation.ManeuverMapper.HwRouteStep

/**
 * Contains the mapping for the maneuver icons, for a specific maneuver type.
 */
object ManeuverIconMapper {

    /**
     * iconType holds an R.drawable id, or -1 when nothing matched; reverse tells the caller to
     * mirror that drawable.
     */
    data class ManeuverIconData(var iconType: Int, var reverse: Boolean) {
        override fun toString(): String {
            return "HwIconUtilData(iconType=$iconType, reverse=$reverse)"
        }
    }

    /**
     * Gets the maneuver icon by type.
     */
    fun iconFor(step: HwRouteStep): ManeuverIconData {
        val iconData = ManeuverIconData(-1, false)

        // Type values not handled by any block below leave iconType at -1, e.g. 0 or 18.
        when(step.maneuverTypeInt) {
            1 -> {
                iconData.iconType =  R.drawable.ic_maneuver_start_way
            }

            4 -> {
                iconData.iconType = R.drawable.ic_maneuver_transite_point
            }

            5 -> {
                iconData.iconType = R.drawable.ic_maneuver_merge
            }

            6, 7 -> {
                iconData.iconType =  R.drawable.ic_maneuver_take_off_ramp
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
        when(step.maneuverTypeInt) {
            2, 3 -> {
                iconData.iconType = turnIcon(step)
            }
        }

        when(step.maneuverTypeInt) {
            8, 9, 10 -> {
                iconData.iconType = R.drawable.ic_maneuver_reach_fork
            }
        }

        // Check for round-about
        when(step.maneuverTypeInt) {
            11, 12, 13, 14 -> {
                iconData.iconType = roundaboutIcon(step)
            }
        }

        // Directions 5, 6 and 7 get the same right-hand icons as 3, 2 and 1 from turnIcon, and
        // reverse marks them for mirroring.
        val dir = step.maneuverDirectionInt

        if( dir == 5 || dir == 6 || dir == 7 ) {
            iconData.reverse = true
        }

        // Types 11 to 14 are also mirrored for left-side driving. reverse stays true if either
        // rule set it, and nothing resets it to false.
        when(step.maneuverTypeInt) {
            11, 12, 13, 14 -> {
                if(
                step.drivingSide === ManeuverMapper.DrivingSide.DRIVING_SIDE_LEFT) {
                    iconData.reverse = true
                }
            }
        }

        return iconData
    }

    /**
     * Gets the round-about maneuver icon from the final heading.
     */
    fun roundaboutIcon(step: HwRouteStep): Int {
        // Heading bands: 0 gives the 270 icon, below 110 gives 90 (270 on the left side), 110 to
        // 199 gives 180, and 200 and up give 270 (90 on the left side). Example: heading 150 gives
        // the 180 icon on either side.
        val endBearing = step.finalHeading

        if(endBearing == 0) {
            return R.drawable.ic_maneuver_roundabout_270

        }

        if(endBearing < 110) {
            if(step.drivingSide === ManeuverMapper.DrivingSide.DRIVING_SIDE_LEFT) {
                return R.drawable.ic_maneuver_roundabout_270

            }
            else {
                return R.drawable.ic_maneuver_roundabout_90
            }
        }

        if(endBearing < 200) {
            return R.drawable.ic_maneuver_roundabout_180

        }

        // In the band of 200 and up, left-side driving swaps the icon to 90, the mirror of the
        // 110-below band.
        if(step.drivingSide === ManeuverMapper.DrivingSide.DRIVING_SIDE_LEFT) {
            return R.drawable.ic_maneuver_roundabout_90
        }

        return R.drawable.ic_maneuver_roundabout_270
    }

    /**
     * Gets the corresponding turn asset.
     */
    fun turnIcon(step: HwRouteStep): Int {
        // Directions 1 to 3 and 7 to 5 map to the same heavy, regular and slight icons; 4 is
        // straight and 8 is a U-turn. Mirroring is not applied here, because iconFor sets reverse.
        when(step.maneuverDirectionInt ) {
            1 ->  {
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


        // Any other direction returns -1, the same unmapped value that ManeuverIconData starts
        // with.
        return -1
    }
}
