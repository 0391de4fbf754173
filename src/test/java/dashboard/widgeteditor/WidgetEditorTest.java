package dashboard.widgeteditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.background.DemoScenarioState;
import app.dashboard.DashboardFragment;
import app.prefs.SettingsStore;
import colorpicker.ColorAdapter;
import com.cydevia.network.HudNetworkService;
import com.cydevia.network.packet.command.HudBaseColorCommandPacket;
import com.cydevia.network.packet.command.HudWidgetCommandPacket;
import com.renrovel.drive.HwApplication;
import com.renrovel.drive.R;
import com.renrovel.drive.core.HwCoreActivity;
import com.renrovel.drive.models.dashboard.Dashboard;
import com.renrovel.drive.models.dashboard.SideWidget;
import com.renrovel.drive.views.override.HwColorTable;
import dashboard.settings.DashboardPagerAdapter;

import hud.HudGattLink;
import hud.StandInHud;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The widget editor opened from the dashboard tab: colour and widgets are stored and sent to the HUD. */
@RunWith(RobolectricTestRunner.class)
public class WidgetEditorTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static DashboardWidgetEditorFragment open(DashboardFragment tab, String key) {
        tab.showTitle(key);
        idle(500);
        return (DashboardWidgetEditorFragment) tab.getChildFragmentManager()
                .findFragmentByTag(DashboardWidgetEditorFragment.class.getName());
    }

    @Test
    public void colourAndWidgetsAreSavedAndSentToTheHud() {
        StandInHud hud = new StandInHud();
        HudGattLink.install(hud);
        HwApplication app = (HwApplication) RuntimeEnvironment.getApplication();
        HudNetworkService service = Robolectric.setupService(HudNetworkService.class);
        service.connection.connect(HudGattLink.ADDRESS, true);
        idle(600);
        app.bleCommunicationManager.setService(service);
        app.bleCommunicationManager.setDeviceName(HudGattLink.NAME);
        HwApplication.Companion.preferences().setGuideScreenShown(true);

        HwCoreActivity main = Robolectric.buildActivity(HwCoreActivity.class).setup().get();
        DashboardFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DashboardFragment) tab = (DashboardFragment) f;
        }
        String key = HwApplication.Companion.getAppSettings().getNoRouteStateWidgetKey(false);
        DashboardWidgetEditorFragment editor = open(tab, key);

        RecyclerView colours = editor.requireView().findViewById(R.id.rv_colors_palette_container);
        ((ColorAdapter) colours.getAdapter()).getOnColorSelected().invoke("Green");
        assertEquals("Green", new SettingsStore(app).getCurrentColor());
        idle(100);
        List<HudBaseColorCommandPacket> colourSent = hud.received(HudBaseColorCommandPacket.class);
        assertEquals("#" + Integer.toHexString(HwColorTable.Companion.getColorValue("Green")),
                colourSent.get(colourSent.size() - 1).getBaseColor());

        DashboardPagerAdapter pager = (DashboardPagerAdapter) editor.rvWidgetContainer.getAdapter();
        pager.setLeftSelectedName(SideWidget.Time.getDashName());
        pager.setLeftUnlocked(true);
        editor.onBackRequested();
        idle(500);

        Dashboard saved = DemoScenarioState.DashboardFinder.INSTANCE.findDashboardById(key, app.realm);
        assertEquals("Time", saved.getLeftWidget());
        List<HudWidgetCommandPacket> widgetsSent = hud.received(HudWidgetCommandPacket.class);
        assertEquals("Time", widgetsSent.get(widgetsSent.size() - 1).getLeftWidget());

        DashboardWidgetEditorFragment reopened = open(tab, key);
        assertEquals("Time", ((DashboardPagerAdapter) reopened.rvWidgetContainer.getAdapter()).getLeftSelectedName());
    }
}
