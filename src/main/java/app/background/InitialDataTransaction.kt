/*
 * A Realm transaction that seeds dashboards and app settings, with the constructor's type choosing
 * the path. Type 0 creates default dashboards through DefaultDashboards, stores their keys in a
 * new HwAppSettings and hands that object back through settingsReference. Any other type creates
 * two dashboards with random ids and points the settings already held in settingsReference at
 * them.
 */
package app.background

import com.renrovel.drive.data.db.dto.settings.HwAppSettings
import com.renrovel.drive.models.dashboard.Dashboard
import com.renrovel.drive.models.dashboard.CentralWidget
import com.renrovel.drive.models.dashboard.SideWidget
import app.dashboard3.DefaultDashboards
import io.realm.Realm
import java.util.UUID
import kotlin.jvm.internal.Ref

internal class InitialDataTransaction(private val realmReference: Realm, private val settingsReference: Ref.ObjectRef<HwAppSettings?>, private val type: Int) : Realm.Transaction {
    override fun execute(instance: Realm) {
        when (type) {
            0 -> {
                run {
                    // The boolean selects which default pair is created. The pair's first value is
                    // used as the no-route key and its second as the navigation key.
                    val dashboardDefaults: Pair<String, String> = DefaultDashboards.createDefaultDashboards(realmReference, true)
                    val noRouteDashName: String = dashboardDefaults.first
                    val navDashName: String = dashboardDefaults.second
                    val settings = HwAppSettings()
                    settings.setNoRouteStateWidgetKey(noRouteDashName)
                    settings.setNavigationStateWidgetKey(navDashName)

                    val dashboardDefaults2: Pair<String, String> = DefaultDashboards.createDefaultDashboards(realmReference, false)
                        val dashTempNoRoute = dashboardDefaults2.first
                        val dashTempNav =  dashboardDefaults2.second
                    // The second pair is stored through the overloads taking true, on the same
                    // settings object as the first pair.
                    settings.setNoRouteStateWidgetKey(dashTempNoRoute, true)
                    settings.setNavigationStateWidgetKey(dashTempNav, true)

                    realmReference.copyToRealm(settings)
                    // Publishes the new settings to the caller; the other branch needs this
                    // reference to be non-null.
                    settingsReference.element = settings
                }
            }
            else -> {
                // Fresh ids on each run serve both as the dashboards' ids and as the keys written
                // to settings.
                val noRouteId: String = UUID.randomUUID().toString()
                val navId: String = UUID.randomUUID().toString()

                val noRouteDashboard: Dashboard = Dashboard.createDefault()

                noRouteDashboard.centerWidget = CentralWidget.Simple.dashName
                noRouteDashboard.id = noRouteId

                val navDashboard: Dashboard = Dashboard.createDefault()
                navDashboard.leftWidget = SideWidget.Speedo.dashName
                navDashboard.centerWidget = CentralWidget.Navigation.dashName
                navDashboard.rightWidget = SideWidget.Time.dashName
                navDashboard.id = navId

                realmReference.copyToRealm(noRouteDashboard)
                realmReference.copyToRealm(navDashboard)
                // Requires settingsReference to already hold settings, for example from a type 0
                // run; otherwise the !! throws NullPointerException. copyToRealmOrUpdate then
                // writes the changed keys.
                settingsReference.element!!.setNoRouteStateWidgetKey(noRouteId, true)
                settingsReference.element!!.setNavigationStateWidgetKey(navId, true)
                realmReference.copyToRealmOrUpdate(settingsReference.element!!)
            }
        }
    }
}
