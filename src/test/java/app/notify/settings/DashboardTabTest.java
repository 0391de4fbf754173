package app.notify.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.hud.integration.HudSettingsSync;
import com.cydevia.network.HudNetworkService;
import com.cydevia.network.packet.command.DisplayNotificationCommandPacket;
import com.cydevia.network.packet.command.ManualBrightnessCommandPacket;
import com.renrovel.drive.HwApplication;
import com.renrovel.drive.R;
import com.renrovel.drive.models.notifications.HwNotificationService;

import hud.HudGattLink;
import hud.StandInHud;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dashboard tab's list: its switches and sliders store the setting and send it to the HUD. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTabTest {
    private final StandInHud hud = new StandInHud();
    private HwApplication app;
    private AppCompatActivity activity;
    private SettingsAdapter adapter;
    private RecyclerView list;

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void setUp() {
        HudGattLink.install(hud);
        app = (HwApplication) RuntimeEnvironment.getApplication();
        HudNetworkService service = Robolectric.setupService(HudNetworkService.class);
        service.connection.connect(HudGattLink.ADDRESS, true);
        idle(600);
        app.bleCommunicationManager.setService(service);
        HudSettingsSync sync = new HudSettingsSync(app, app.settingsProvider, app.bleCommunicationManager, app.analyticsManager, app.realm);

        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new SettingsAdapter(activity, sync, app.updateManager, app.settingsProvider, app.analyticsManager, app.realm, null);
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    private int rowTitled(int title) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MenuItem item = (MenuItem) adapter.getDataSource().getCellAt(i).getPayload();
            if (item.getTitle().toString().equals(activity.getString(title))) return i;
        }
        throw new AssertionError("no row " + activity.getString(title));
    }

    @Test
    public void allNotificationsSwitchSendsTheSettingToTheHud() {
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                activity.getPackageName() + "/" + HwNotificationService.class.getName());
        int row = rowTitled(R.string.settings_notifications_cell_all);
        View toggle = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.sw_value);
        boolean before = ((android.widget.Checkable) toggle).isChecked();

        toggle.performClick();
        idle(500);

        List<DisplayNotificationCommandPacket> sent = hud.received(DisplayNotificationCommandPacket.class);
        assertEquals(1, sent.size());
        assertEquals(!before, sent.get(0).isEnable());
        assertEquals(!before, adapter.getDataSource().isNotificationEnabled(activity.getString(R.string.settings_notifications_cell_all)));
    }

    @Test
    public void manualBrightnessIsStoredAndSent() {
        new BrightnessChangeListener(adapter.getDataSource()).onRangeSelected(40f, null);
        idle(100);

        int expected = (int) (40 / 100.0f * (255 - 50)) + 50;
        assertEquals(expected, app.settingsProvider.prefs.getInt("MAN_BRIGHTNESS_VALUE", 0));
        List<ManualBrightnessCommandPacket> sent = hud.received(ManualBrightnessCommandPacket.class);
        assertTrue(!sent.isEmpty());
        assertEquals(expected, sent.get(sent.size() - 1).getBrightness());
    }
}
