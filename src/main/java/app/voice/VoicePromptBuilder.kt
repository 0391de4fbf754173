/*
 * Turns route steps and distances into spoken navigation phrases. pickAnnouncementDistance picks
 * the candidate distance that fits the current window and records remainingCount and
 * exitOrderEnabled, which later calls read. buildPrompt then joins a distance phrase to
 * turnPhrase's maneuver words, using metric or imperial units according to the stored speed-unit
 * setting. exitOrderEnabled decides whether a close following step is chained into the same prompt
 * and whether roundabout phrases name the exit. So for any announcement, pickAnnouncementDistance
 * must run before buildPrompt on the same instance.
 */
package app.voice

import android.content.Context
import app.coroutines.roundToInt
import app.navigation4.RouteStep
import app.prefs.SettingsStore
import com.renrovel.drive.R

class VoicePromptBuilder(val context: Context) {
    /**
     * Lower bound of the window that pickAnnouncementDistance checks; while this or windowEnd is
     * null, it returns null.
     */
    var windowStart: Int? = null
    var windowEnd: Int? = null
    /**
     * When set, only distances more than spacing below it are kept as candidates, plus the anchor
     * itself and the last distance.
     */
    var anchorDistance: Int? = null
    /**
     * Number of candidates that followed the last pick; a new pick must leave fewer than this,
     * with 9 used while it is null.
     */
    var remainingCount: Int? = null
    var turn: RouteStep? = null
    /**
     * True when the last pick was the final candidate; it enables chained prompts and roundabout
     * exit numbers.
     */
    var exitOrderEnabled: Boolean = false
    /**
     * A next step closer than this many metres is spoken in the same prompt as the current one.
     */
    val shortDistance: Int = 200
    val minRange: Double = 50.0
    val maxRange: Double = 100.0
    val spacing: Int = 500
    val feetPerMile: Double = 5280.0
    /**
     * Metres are divided by this to get feet, so 304.8 m becomes 1000 ft.
     */
    val metersPerFoot: Double = 0.3048

    /**
     * Returns the first candidate d with windowStart-25 <= d < windowEnd-25 that has fewer later
     * candidates than remainingCount. For example, with start 300, end 600 and input [900, 500,
     * 200], 900 fails and 500 passes with 1 remaining, so 500 is returned and remainingCount
     * becomes 1.
     */
    fun pickAnnouncementDistance(distances: IntArray): Int? {
        val start = windowStart ?: return null
        val end = windowEnd ?: return null

        var input = distances
        if (anchorDistance != null) {
            // Keep the anchor, distances well below it and always the last distance
            val filtered = ArrayList<Int>()
            // The anchor goes first, so it is tested before every other candidate, even when it is
            // not in distances.
            anchorDistance?.let { filtered.add(it) }
            for (item in input) {
                // The comparison is by value, so an earlier entry equal to the last one is kept
                // too.
                if (item == input.last()) {
                    filtered.add(item)
                    continue
                }
                anchorDistance?.let { anchor ->
                    if (item < anchor - spacing) {
                        filtered.add(item)
                    }
                }
            }
            val filteredArray = IntArray(filtered.size)
            for (i in filtered.indices) {
                filteredArray[i] = filtered[i]
            }
            // The anchor is always added, so the filtered array replaces input whenever
            // anchorDistance is set.
            if (filteredArray.isNotEmpty()) {
                input = filteredArray
            }
        }

        var index = 0
        for (item in input) {
            // index counts the candidates up to and including item, so remaining is the number
            // that follow it.
            index += 1
            val remaining = input.size - index
            // Both bounds are shifted down by 25; the lower test runs in Double and the upper one
            // in Int.
            if (start - 25.0 <= item && item < end - 25 && remaining < (remainingCount ?: 9)) {
                exitOrderEnabled = (input.last() == item)
                // A later call can then only accept a candidate that has fewer successors in its
                // list.
                remainingCount = remaining
                return item
            }
        }
        return null
    }

    /**
     * Builds the phrase for currentStep. It returns an empty string when nextStep is null, or when
     * exit order is on and nextDistance is null.
     */
    fun buildPrompt(
        currentStep: RouteStep,
        distanceMeters: Int,
        nextStep: RouteStep?,
        nextDistance: Int?,
        allowAssertiveTurn: Boolean
    ): String {
        val input = ""
        if (exitOrderEnabled && nextStep != null && nextDistance != null) {
            val skipDistance = shortDistance
            // For example, a nextDistance of 150 is under 200, so the result is the current turn,
            // then the "and then" text, then the next turn, with no distance.
            if (nextDistance < skipDistance) {
                return "${turnPhrase(currentStep)} ${context.getString(R.string.yandex_voice_assist_pretext_and_then)} ${turnPhrase(nextStep)}"
            }
        }
        if ((!exitOrderEnabled || nextDistance != null) && nextStep != null) {
            // When allowAssertiveTurn is true, only the maneuver is spoken, with no distance.
            return if (allowAssertiveTurn) {
                turnPhrase(currentStep)
            } else {
                // A setting of 0 selects metres and kilometres; any other value selects feet and
                // miles.
                if (SettingsStore(context).getSpeedUnitType() == 0) {
                    var string = ""
                    // Below 100 m, the distance is rounded down to tens, so 87 becomes 80; below
                    // 10 m it rounds to 0, and only the turn phrase follows a leading space.
                    if (distanceMeters < 100) {
                        val roundedMeters = distanceMeters / 10 * 10
                        if (roundedMeters != 0) {
                            string = "${context.getString(R.string.yandex_voice_assist_pretext_in)} $roundedMeters ${formatMeters(roundedMeters)}"
                        }
                    } else if (distanceMeters < 1000) {
                        // From 100 to 999 m, the distance is rounded down to hundreds, so 640
                        // becomes 600.
                        val roundedMeters = distanceMeters / 100 * 100
                        string = "${context.getString(R.string.yandex_voice_assist_pretext_in)} $roundedMeters ${formatMeters(roundedMeters)}"
                    } else if (distanceMeters < 2000) {
                        // From 1000 to 1999 m, the distance is spoken as kilometres plus hundreds
                        // of metres: 1450 gives 1 km 400 m, and 1050 gives just 1 km.
                        val km = (distanceMeters.toDouble() / 1000)
                        val kmInt = km.toInt()
                        val remainingMeters = distanceMeters % 1000
                        val roundedMeters = remainingMeters / 100 * 100
                        string = if (roundedMeters == 0) {
                            "${context.getString(R.string.yandex_voice_assist_pretext_in)} $kmInt ${formatKilometers(kmInt)}"
                        } else {
                            "${context.getString(R.string.yandex_voice_assist_pretext_in)} $kmInt ${formatKilometers(kmInt)} $roundedMeters ${formatMeters(roundedMeters)}"
                        }
                    } else {
                        // From 2000 m up, only whole kilometres from roundToInt are spoken, with
                        // no metres part.
                        val rounded = roundToInt(distanceMeters.toDouble() / 1000)
                        string = "${context.getString(R.string.yandex_voice_assist_pretext_in)} $rounded ${formatKilometers(rounded)}"
                    }
                    "$string ${turnPhrase(currentStep)}"
                } else {
                    // Distances are worked in feet here, so 500 m is about 1640 ft before
                    // roundToInt.
                    val feet = roundToInt(distanceMeters.toDouble() / metersPerFoot)
                    // From 1000 ft up to 1.5 miles (7920 ft), fixed mile phrases are used, each
                    // named by its upper bound; for example, 2000 ft is under 2640, so the
                    // half-mile phrase is chosen.
                    val formattedDistance = if (feet < 1000) {
                        // Below 1000 ft, feet are rounded down to hundreds, so 740 becomes 700;
                        // below 100 ft the distance part is empty.
                        val roundedFeet = feet / 100 * 100
                        if (roundedFeet != 0) {
                            // roundedFeet is a multiple of 100, so its last digit is 0 and the
                            // "more" form is always chosen.
                            val unit = when (roundedFeet.toString().last()) {
                                '2', '3', '4' -> context.getString(R.string.yandex_voice_assist_distance_foot_2_4)
                                '1' -> context.getString(R.string.yandex_voice_assist_distance_foot_1)
                                else -> context.getString(R.string.yandex_voice_assist_distance_foot_more)
                            }
                            "${context.getString(R.string.yandex_voice_assist_pretext_in)} $roundedFeet $unit"
                        } else {
                            ""
                        }
                    } else if (feet < feetPerMile * 0.25) {
                        "${context.getString(R.string.yandex_voice_assist_pretext_in)} ${context.getString(R.string.yandex_voice_assist_distance_mile_0m25)}"
                    } else if (feet < feetPerMile * 0.5) {
                        "${context.getString(R.string.yandex_voice_assist_pretext_in)} ${context.getString(R.string.yandex_voice_assist_distance_mile_0m5)}"
                    } else if (feet < feetPerMile * 0.75) {
                        "${context.getString(R.string.yandex_voice_assist_pretext_in)} ${context.getString(R.string.yandex_voice_assist_distance_mile_0m75)}"
                    } else if (feet < feetPerMile) {
                        "${context.getString(R.string.yandex_voice_assist_pretext_in)} ${context.getString(R.string.yandex_voice_assist_distance_mile_1mi)}"
                    } else if (feet < feetPerMile * 1.5) {
                        "${context.getString(R.string.yandex_voice_assist_pretext_in)} ${context.getString(R.string.yandex_voice_assist_distance_mile_1m5)}"
                    } else {
                        // From 1.5 miles up, whole miles come from roundToInt; for example, 10000
                        // ft / 5280 is about 1.89.
                        val miles = roundToInt(feet / feetPerMile)
                        val unit = when (miles.toString().last()) {
                            '2', '3', '4' -> context.getString(R.string.yandex_voice_assist_distance_mile_2_4)
                            '1' -> context.getString(R.string.yandex_voice_assist_distance_mile_1)
                            else -> context.getString(R.string.yandex_voice_assist_distance_mile_more)
                        }
                        "${context.getString(R.string.yandex_voice_assist_pretext_in)} $miles $unit"
                    }
                    "$formattedDistance ${turnPhrase(currentStep)}"
                }
            }
        }
        // Reached only when neither branch above returned, that is, nextStep is null, or exit
        // order is on and nextDistance is null.
        return input
    }

    /**
     * Maps maneuverTypeInt to a phrase: type codes 11 and 14 use the roundabout strings, and every
     * other type falls back to the direction code, where an unknown direction gives an empty
     * string.
     */
    fun turnPhrase(step: RouteStep): String {
        val direction = step.maneuverDirectionInt
        return when (step.maneuverTypeInt) {
            11 -> context.getString(R.string.yandex_voice_assist_roundabout_enter)
            14 -> {
                // The exit number is spoken only when exitOrderEnabled is set; otherwise type 14
                // uses the same phrase as type 11.
                if (exitOrderEnabled) {
                    val prefix = context.getString(R.string.yandex_voice_assist_roundabout_take_exit)
                    // Exits 1 to 10 have ordinal strings; any other exit value inserts an empty
                    // string.
                    val order = when (step.exit) {
                        1 -> context.getString(R.string.yandex_voice_assist_turn_order_1)
                        2 -> context.getString(R.string.yandex_voice_assist_turn_order_2)
                        3 -> context.getString(R.string.yandex_voice_assist_turn_order_3)
                        4 -> context.getString(R.string.yandex_voice_assist_turn_order_4)
                        5 -> context.getString(R.string.yandex_voice_assist_turn_order_5)
                        6 -> context.getString(R.string.yandex_voice_assist_turn_order_6)
                        7 -> context.getString(R.string.yandex_voice_assist_turn_order_7)
                        8 -> context.getString(R.string.yandex_voice_assist_turn_order_8)
                        9 -> context.getString(R.string.yandex_voice_assist_turn_order_9)
                        10 -> context.getString(R.string.yandex_voice_assist_turn_order_10)
                        else -> ""
                    }
                    // The take-exit template holds a %@ placeholder, which the ordinal replaces.
                    prefix.replace("%@", order)
                } else {
                    context.getString(R.string.yandex_voice_assist_roundabout_enter)
                }
            }
            else -> when (direction) {
                // Directions 1 to 3 share right-turn wording, with 3 using the fork variant;
                // directions 5 to 7 mirror this on the left, with 5 using the fork variant.
                1, 2, 3 -> {
                    if (direction == 3) {
                        context.getString(R.string.yandex_voice_assist_turn_fork_right)
                    } else {
                        context.getString(R.string.yandex_voice_assist_turn_right)
                    }
                }
                4 -> context.getString(R.string.yandex_voice_assist_turn_fork_straight)
                5, 6, 7 -> {
                    if (direction == 5) {
                        context.getString(R.string.yandex_voice_assist_turn_fork_left)
                    } else {
                        context.getString(R.string.yandex_voice_assist_turn_left)
                    }
                }
                8 -> context.getString(R.string.yandex_voice_assist_turn_u_turn)
                else -> ""
            }
        }
    }

    // Plural form is chosen by the last digit
    fun formatKilometers(km: Int): String {
        // For example, 21 ends in '1' and takes the singular form, while 12 ends in '2' and takes
        // the 2–4 form.
        val last = km.toString().last()
        return when {
            last in listOf('2', '3', '4') -> context.getString(R.string.yandex_voice_assist_distance_kilometer_2_4)
            last == '1' -> context.getString(R.string.yandex_voice_assist_distance_kilometer_1)
            else -> context.getString(R.string.yandex_voice_assist_distance_kilometer_more)
        }
    }

    /**
     * Metre values from buildPrompt are multiples of 10, so they end in '0' and take the "more"
     * form.
     */
    fun formatMeters(meters: Int): String {
        val last = meters.toString().last()
        return when {
            last in listOf('2', '3', '4') -> context.getString(R.string.yandex_voice_assist_distance_meter_2_4)
            last == '1' -> context.getString(R.string.yandex_voice_assist_distance_meter_1)
            else -> context.getString(R.string.yandex_voice_assist_distance_meter_more)
        }
    }
}
