/*
 * Opens the free-ride dashboard editor from the widget settings list, picks a colour from the
 * palette and a left widget, and leaves with the back button. Each choice is checked in three
 * places: the stored settings (SettingsStore colour, and the Realm dashboard row found by the
 * no-route widget key), the last colour and widget packets the HUD received, and the editor
 * reopened afterwards.
 */
package dashboard.widgeteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.recyclerview.widget.RecyclerView;

import app.background.DemoScenarioState;
import app.prefs.SettingsStore;
import com.cydevia.network.packet.command.HudBaseColorCommandPacket;
import com.cydevia.network.packet.command.HudWidgetCommandPacket;
import com.renrovel.drive.HwApplication;
import com.renrovel.drive.models.dashboard.SideWidget;
import com.renrovel.drive.views.override.HwColorTable;
import dashboard.settings.DashboardPagerAdapter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppStart;

/** The widget editor opened from the dashboard tab: colour and widgets are stored, read back and sent to the HUD. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class)
public class WidgetEditorTest {

    /**
     * The row may lie outside the visible part of the settings list, so it is scrolled into view
     * before the tap. The method returns the adapter of the editor's pager, through which the
     * widget selection is read and set.
     */
    private static DashboardPagerAdapter openFreeRideEditor(AppStart start) {
        start.scrollTo("rv_widgets_settings", "Free ride view");
        start.tap("Free ride view");
        return (DashboardPagerAdapter) ((RecyclerView) start.find("rv_widgets_editor_container")).getAdapter();
    }

    @Test
    public void colourAndWidgetsAreSavedAndSentToTheHud() throws Exception {
        AppStart start = new AppStart(false);
        start.launch();
        DashboardPagerAdapter pager = openFreeRideEditor(start);

        RecyclerView colours = (RecyclerView) start.find("rv_colors_palette_container");
        // findViewHolderForAdapterPosition only finds an item that is laid out, so the palette
        // must already show its second swatch.
        colours.findViewHolderForAdapterPosition(1).itemView.performClick();  // Green
        start.settle(200);
        assertEquals("Green", new SettingsStore(start.app).getCurrentColor());
        List<HudBaseColorCommandPacket> colourSent = start.hud.received(HudBaseColorCommandPacket.class);
        // The '#' is stripped from the packet's colour and the rest is compared with
        // Integer.toHexString of the table value, so the packet must use toHexString's form:
        // lowercase with no leading zeros.
        assertEquals(Integer.toHexString(HwColorTable.Companion.getColorValue("Green")),
                colourSent.get(colourSent.size() - 1).getBaseColor().replace("#", ""));

        // The widget is set on the adapter and not by tapping, so it is the back tap that must
        // store and send it.
        pager.setLeftSelectedName(SideWidget.Time.getDashName());
        start.tap("b_back_button");
        // After back, the editor's container is no longer found.
        assertNull(start.find("rv_widgets_editor_container"));

        String key = HwApplication.Companion.getAppSettings().getNoRouteStateWidgetKey(false);
        // The key from the app settings names the saved dashboard row, which the finder loads from
        // the app's realm to read its left widget.
        assertEquals("Time", DemoScenarioState.DashboardFinder.INSTANCE.findDashboardById(key, start.app.realm).getLeftWidget());
        List<HudWidgetCommandPacket> widgetsSent = start.hud.received(HudWidgetCommandPacket.class);
        assertEquals("Time", widgetsSent.get(widgetsSent.size() - 1).getLeftWidget());

        // Reopening the editor must show the stored widget and keep the stored colour.
        assertEquals("Time", openFreeRideEditor(start).getLeftSelectedName());
        assertEquals("Green", new SettingsStore(start.app).getCurrentColor());
    }
}
