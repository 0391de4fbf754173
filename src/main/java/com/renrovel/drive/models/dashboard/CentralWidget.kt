/*
 * Central widget choices keyed by dashName; locked is mutable on a shared enum singleton, so
 * setting it affects every reader.
 */
package com.renrovel.drive.models.dashboard

/**
 * List of available central widgets
 */
enum class CentralWidget(
    val dashName: String,
    val type: WidgetKind,
    var locked: Boolean = false
) {
    Simple("Simple", WidgetKind.ReadoutWidgetKind),
    Labels("Labels", WidgetKind.ReadoutWidgetKind),
    Glow("Glow", WidgetKind.ReadoutWidgetKind),
    RPM("RPM", WidgetKind.ReadoutWidgetKind),
    Digits("Digits", WidgetKind.ReadoutWidgetKind),
    /**
     * Only entry of the counter kind.
     */
    Navigation("Navigation", WidgetKind.CounterWidgetKind)
}
