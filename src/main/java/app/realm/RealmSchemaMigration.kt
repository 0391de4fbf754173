/*
 * Adds fields to stored Realm classes when the stored schema is older, using the starting version
 * to pick which steps run. Version 1 gets every step, and version 2 gets only the notifications
 * step. A class missing from the schema is skipped through the safe calls rather than failing.
 */
package app.realm

import app.transforms.NotificationsTransformer
import io.realm.DynamicRealm
import io.realm.RealmMigration

class RealmSchemaMigration : RealmMigration {

    /**
     * The calendar field must exist before the transform runs, because
     * NotificationsTransformer.calendarTransform is applied to objects that already carry it.
     */
    fun migrateNotificationsSchema(realm : DynamicRealm) {
        val schema = realm.schema
        schema.get("HwNotificationsSettings")?.addField("calendar", Boolean::class.java)
        schema.get("HwNotificationsSettings")?.transform(NotificationsTransformer.calendarTransform)
    }

    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        if (oldVersion == 1L) {
            val schema = realm.schema
            // Each let only runs its chained addField when the previous call returned a schema.
            schema.get("HwRealmAddress")?.let { addressSchema ->
                addressSchema.addField("isFavorite", Boolean::class.java)?.let { sub ->
                    sub.addField("nameByUser", String::class.java)
                }
            }

            schema.get("HwAppSettings")?.let { rs ->
                rs.addField("naviOBDWidgetKey", String::class.java)?.let {
                    it.addField("freeRideOBDWidgetKey", String::class.java)
                }
            }

            // This runs last, after the address and settings fields are in place.
            migrateNotificationsSchema(realm)

        } else if (oldVersion == 2L) {
            migrateNotificationsSchema(realm)
        }
    }
}
