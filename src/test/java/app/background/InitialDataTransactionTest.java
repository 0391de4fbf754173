/*
 * Runs InitialDataTransaction once inside a Realm write transaction, then checks three things: the
 * settings row it hands back through the Ref holder, how many settings and dashboard rows it
 * writes, and that each widget key it assigns names a stored dashboard.
 */
package app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.renrovel.drive.data.db.dto.settings.HwAppSettings;
import com.renrovel.drive.models.dashboard.Dashboard;
import io.realm.Realm;
import kotlin.jvm.internal.Ref;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first start's settings row: created with its four default dashboards. */
@RunWith(RobolectricTestRunner.class)
public class InitialDataTransactionTest {

    @Test
    public void firstStartCreatesSettingsWithDefaultDashboards() {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm realm = Realm.getDefaultInstance();
        Ref.ObjectRef<HwAppSettings> settings = new Ref.ObjectRef<>();

        // The transaction hands back the settings row it creates through settings.element; the
        // counts below are read from the same default Realm afterwards.
        realm.executeTransaction(new InitialDataTransaction(realm, settings, 0));

        assertNotNull(settings.element);
        assertEquals(1, realm.where(HwAppSettings.class).count());
        assertEquals(4, realm.where(Dashboard.class).count());
        // Both values of the obd flag are checked. So each variant must get distinct no-route and
        // navigation keys, and each key must resolve to a dashboard in the Realm.
        for (boolean obd : new boolean[]{false, true}) {
            String noRoute = settings.element.getNoRouteStateWidgetKey(obd);
            String navigation = settings.element.getNavigationStateWidgetKey(obd);
            assertNotEquals(noRoute, navigation);
            assertNotNull(DemoScenarioState.DashboardFinder.INSTANCE.findDashboardById(noRoute, realm));
            assertNotNull(DemoScenarioState.DashboardFinder.INSTANCE.findDashboardById(navigation, realm));
        }
    }
}
