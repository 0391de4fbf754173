/*
 * Realm-stored choice of which widget names fill the three dashboard slots, with a factory for the
 * default layout.
 */
package com.renrovel.drive.models.dashboard

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

/**
 * Stored dashboard layout: names of the left, center and right widgets
 */
open class Dashboard : RealmObject() {

    @PrimaryKey
    var id: String = UUID.randomUUID().toString()

    var leftWidget: String = ""
    var centerWidget: String = ""
    var rightWidget: String = ""

    companion object {
        /**
         * Create default Dashboard instance
         */
        fun createDefault(): Dashboard {
            // The center slot keeps its empty default; the sides hold dashName strings, not enum
            // constant names.
            return Dashboard().apply {
                leftWidget = SideWidget.AvgSpeedo.dashName
                rightWidget = SideWidget.MaxSpeedo.dashName
            }
        }
    }
}
