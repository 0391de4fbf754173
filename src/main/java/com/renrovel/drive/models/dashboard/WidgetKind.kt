/*
 * Marker types classifying widgets; singletons implement several markers so one is-check can admit
 * multiple kinds.
 */
package com.renrovel.drive.models.dashboard

/**
 * Interface describing the kind of a widget
 */
sealed interface WidgetKind {

    // Readout kind of widget

    interface ReadoutKind : WidgetKind


    // Counter kind of widget

    interface CounterKind : WidgetKind

    // Gauge kind of widget

    interface GaugeKind: WidgetKind

    // Singletons

    object CounterWidgetKind : CounterKind

    object ReadoutWidgetKind : ReadoutKind

    /**
     * Matches readout, counter and gauge checks alike.
     */
    object GaugeWidgetKind : ReadoutKind, CounterKind, GaugeKind

    /**
     * Passes readout and counter checks but not gauge.
     */
    object EmptyWidgetKind : ReadoutKind, CounterKind
}
