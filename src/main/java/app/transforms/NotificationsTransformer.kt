/*
 * Record transforms that RealmSchemaMigration runs over stored notification settings.
 */
package app.transforms

import io.realm.RealmObjectSchema

object NotificationsTransformer {

    /** Gives the calendar switch added by the migration the model's default: on. */
    val calendarTransform = RealmObjectSchema.Function { it.setBoolean("calendar", true) }
}
