/*
 * Lists three consumption kinds, each built with a lowercase key string.
 */
package com.renrovel.drive.core.dashboard.menu.settings.list.cells.setUpValue

enum class ConsumptionType(_key: String) {
    GASOLINE("gasoline"),
    DIESEL("diesel"),
    ELECTRICITY("electricity");
}
