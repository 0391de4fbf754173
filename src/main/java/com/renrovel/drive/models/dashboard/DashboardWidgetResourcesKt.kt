/*
 * Maps a stored widget name to a drawable resource id for dashboard icons and their top variants,
 * matching against each enum entry's dashName. The kmh flag picks the metric or imperial drawable
 * where one exists and is ignored otherwise. Any name with no branch returns 0, which callers must
 * treat as no icon.
 */
package com.renrovel.drive.models.dashboard

import com.renrovel.drive.R

/**
 * Side icons: the match uses dashName, so Distance is found by "TraveledDistance", and Empty's
 * "None" falls through to 0.
 */
fun String.getSideWidgetIcon(kmh: Boolean): Int {
    return when (this) {
        SideWidget.MaxSpeedo.dashName -> if (kmh) R.drawable.dashboard_side_widget_max_speed_kmh else R.drawable.dashboard_side_widget_max_speed
        // Unlike its neighbours, the kmh case here uses the unsuffixed drawable and imperial gets
        // the _mph suffix.
        SideWidget.AvgSpeedo.dashName -> if (kmh) R.drawable.dashboard_side_widget_avg_speed else R.drawable.dashboard_side_widget_avg_speed_mph
        SideWidget.Speedo.dashName -> if (kmh) R.drawable.dashboard_side_widget_speed_kmh else R.drawable.dashboard_side_widget_speed_mph
        // Here the flag picks between the _c and _f drawables rather than a speed unit.
        SideWidget.Weather.dashName -> if (kmh) R.drawable.dashboard_side_widget_weather_c else R.drawable.dashboard_side_widget_weather_f
        SideWidget.Distance.dashName -> if (kmh) R.drawable.dashboard_side_widget_trip_dist_kmh else R.drawable.dashboard_side_widget_trip_dist_mph
        SideWidget.Time.dashName -> R.drawable.dashboard_side_widget_time
        SideWidget.TripTime.dashName -> R.drawable.dashboard_side_widget_trip_time
        SideWidget.ETA.dashName -> R.drawable.dashboard_side_widget_eta
        SideWidget.Battery.dashName -> R.drawable.dashboard_side_widget_voltage
        // Gasoline shows one fixed drawable regardless of the flag.
        SideWidget.Gasoline.dashName -> R.drawable.dashboard_side_widget_fuel_50
        SideWidget.GasolineConsumption.dashName -> if (kmh) R.drawable.dashboard_side_widget_fuel_consumption_kmh else R.drawable.dashboard_side_widget_fuel_consumption_mi
        SideWidget.Cost.dashName -> R.drawable.dashboard_side_widget_trip_cost
        SideWidget.RPM.dashName -> R.drawable.dashboard_side_widget_rpm
        SideWidget.EngineCoolantTemp.dashName -> if (kmh) R.drawable.dashboard_side_widget_endine_coolant_temp_kmh else R.drawable.dashboard_side_widget_endine_coolant_temp_mph
        SideWidget.EngineOilTemp.dashName -> if (kmh) R.drawable.dashboard_side_widget_endine_oil_temp_kmh else R.drawable.dashboard_side_widget_endine_oil_temp_mph
        else -> 0
    }
}

/**
 * Only five side widgets have a top drawable; for example MaxSpeedo or Weather return 0 whatever
 * the flag.
 */
fun String.getSideWidgetTopIcon(kmh: Boolean): Int {
    return when (this) {
        SideWidget.Speedo.dashName -> if (kmh) R.drawable.dashboard_side_widget_speed_kmh_top else R.drawable.dashboard_side_widget_speed_mph_top
        SideWidget.Gasoline.dashName -> R.drawable.dashboard_side_widget_fuel_50_top
        SideWidget.GasolineConsumption.dashName -> if (kmh) R.drawable.dashboard_side_widget_fuel_consumption_kmh_top else R.drawable.dashboard_side_widget_fuel_consumption_mi_top
        SideWidget.RPM.dashName -> R.drawable.dashboard_side_widget_rpm_top
        SideWidget.EngineCoolantTemp.dashName -> if (kmh) R.drawable.dashboard_side_widget_endine_coolant_temp_kmh_top else R.drawable.dashboard_side_widget_endine_coolant_temp_mph_top
        else -> 0
    }
}

/**
 * Central icons use CentralWidget names; the same "RPM" string maps here to the central drawable,
 * distinct from the side one, because side and central lookups are separate functions.
 */
fun String.getCentralWidgetIcon(kmh: Boolean): Int {
    return when (this) {
        CentralWidget.Simple.dashName -> R.drawable.dashboard_central_widget_simple
        CentralWidget.Labels.dashName -> R.drawable.dashboard_central_widget_labels
        CentralWidget.Glow.dashName -> R.drawable.dashboard_central_widget_glow
        CentralWidget.RPM.dashName -> R.drawable.dashboard_central_widget_rpm
        CentralWidget.Digits.dashName -> if (kmh) R.drawable.dashboard_central_widget_digits_kmh else R.drawable.dashboard_central_widget_digits_mph
        CentralWidget.Navigation.dashName -> 2131231095
        else -> 0
    }
}

/**
 * Navigation has no branch here, so its top icon is 0 although its plain icon is not.
 */
fun String.getCentralWidgetTopIcon(kmh: Boolean): Int {
    return when (this) {
        CentralWidget.Simple.dashName -> R.drawable.dashboard_central_widget_simple_top
        CentralWidget.Labels.dashName -> R.drawable.dashboard_central_widget_labels_top
        CentralWidget.Glow.dashName -> R.drawable.dashboard_central_widget_glow_top
        CentralWidget.RPM.dashName -> R.drawable.dashboard_central_widget_rpm_top
        CentralWidget.Digits.dashName -> if (kmh) R.drawable.dashboard_central_widget_digits_kmh_top else R.drawable.dashboard_central_widget_digits_mph_top
        else -> 0
    }
}
