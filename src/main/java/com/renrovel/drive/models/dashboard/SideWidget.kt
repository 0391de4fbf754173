/*
 * Side widget choices pairing a stored dashName with a kind; locked is mutable on shared enum
 * singletons.
 */
package com.renrovel.drive.models.dashboard

/**
 * List of available side widgets
 */
enum class SideWidget(
    val dashName: String,
    val type: WidgetKind,
    var locked: Boolean = false
) {
    Speedo("Speedo", WidgetKind.ReadoutWidgetKind),
    MaxSpeedo("MaxSpeedo", WidgetKind.ReadoutWidgetKind),
    AvgSpeedo("AvgSpeedo", WidgetKind.ReadoutWidgetKind),
    Weather("Weather", WidgetKind.ReadoutWidgetKind),
    Time("Time", WidgetKind.ReadoutWidgetKind),
    /**
     * dashName differs from the constant name; stored layouts and icon lookups use
     * "TraveledDistance".
     */
    Distance("TraveledDistance", WidgetKind.ReadoutWidgetKind),
    Cost("Cost", WidgetKind.ReadoutWidgetKind),

    TripTime("TripTime", WidgetKind.CounterWidgetKind),
    ETA("ETA", WidgetKind.CounterWidgetKind),

    /**
     * Placeholder for an unused slot; its "None" name has no icon branch, so icon lookups return
     * 0.
     */
    Empty("None", WidgetKind.EmptyWidgetKind),

    // Gauges
    RPM("RPM", WidgetKind.GaugeWidgetKind),
    /**
     * These use the gauge kind, which also satisfies readout and counter checks.
     */
    Battery("Battery", WidgetKind.GaugeWidgetKind),
    Gasoline("Gasoline", WidgetKind.GaugeWidgetKind),
    GasolineConsumption("GasolineConsumption", WidgetKind.GaugeWidgetKind),
    EngineCoolantTemp("EngineCoolantTemp", WidgetKind.GaugeWidgetKind),
    EngineOilTemp("EngineOilTemp", WidgetKind.GaugeWidgetKind)
}
