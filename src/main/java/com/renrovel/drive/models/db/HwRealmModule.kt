/*
 * The model classes stored in the app's Realm.
 */
package com.renrovel.drive.models.db

import com.renrovel.drive.data.db.dto.addresses.HwRealmAddress
import com.renrovel.drive.data.db.dto.settings.HwAppSettings
import com.renrovel.drive.data.db.dto.settings.HwNotificationsSettings
import com.renrovel.drive.data.db.dto.trips.HwRealTrip
import com.renrovel.drive.models.dashboard.Dashboard
import io.realm.annotations.RealmModule

/**
 * A Realm configuration built with this module has exactly these five model classes in its schema;
 * a model class missing from the list is not part of it.
 */
@RealmModule(classes = [HwAppSettings::class, HwNotificationsSettings::class, HwRealTrip::class, HwRealmAddress::class, Dashboard::class])
class HwRealmModule
