/*
 * Builds two preset dashboards with new random ids, can first delete every stored Dashboard,
 * copies both into the given Realm and returns their ids as (first, second). Realm allows
 * copyToRealm and deleteAllFromRealm only inside an open write transaction, so the caller must run
 * this inside one.
 */
package app.dashboard3

import com.renrovel.drive.models.dashboard.Dashboard
import com.renrovel.drive.models.dashboard.CentralWidget
import com.renrovel.drive.models.dashboard.SideWidget
import io.realm.Realm
import java.util.UUID

object DefaultDashboards {

    fun createDefaultDashboards(realm: Realm, cleanAndCreate: Boolean): Pair<String, String> {
        val firstDashId = UUID.randomUUID().toString()

        val secondDashId = UUID.randomUUID().toString()

        val optimalDashboard = Dashboard.createDefault()
        optimalDashboard.centerWidget = CentralWidget.Simple.dashName

        optimalDashboard.id = firstDashId


        val highwayDashboard = Dashboard.createDefault()
        highwayDashboard.leftWidget = SideWidget.Speedo.dashName
        highwayDashboard.centerWidget = CentralWidget.Navigation.dashName
        highwayDashboard.rightWidget = SideWidget.Time.dashName
        highwayDashboard.id = secondDashId

        // Clean the existing data if necessary
        if (cleanAndCreate) {
            // Deletion runs before the two copies, so with cleanAndCreate the new pair are the
            // only dashboards left afterwards.
            realm.where(Dashboard::class.java).findAll().deleteAllFromRealm()
        }

        // Commmit to the DB
        realm.copyToRealm(optimalDashboard)
        realm.copyToRealm(highwayDashboard)

        return Pair(firstDashId, secondDashId)
    }
}
