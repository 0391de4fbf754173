/*
 * Starts the app as a first start with AppStart(true) and walks the onboarding guide pager and the
 * permission wizard it leads to, tapping buttons by id or by text. assertPage requires the pager
 * position and the page indicator to agree. The tests cover paging forward and back, a recreated
 * activity keeping its page, and the last guide page. That page opens the wizard, or the main
 * activity once the permission screen counts as shown, and then the guide flag is stored.
 */
package guides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;
import android.widget.Button;

import com.pageindicator.PageIndicatorView;
import com.renrovel.drive.HwApplication;
import com.renrovel.drive.R;
import com.renrovel.drive.core.HwCoreActivity;
import com.renrovel.drive.core.guides.HwGuidesActivity;
import com.renrovel.drive.core.guides.wizardNotifications.HwWizardNotificationsActivity;
import com.renrovel.drive.models.notifications.HwNotificationService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import start.AppStart;

/** A first start: the onboarding guides, and the permission wizard they lead to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.App.class)
public class GuidesFlowTest {

    private static void assertPage(AppStart start, int page) {
        assertEquals(page, ((HwGuidesActivity) start.top()).viewPager2.getCurrentItem());
        assertEquals(page, ((PageIndicatorView) start.find("pvi")).getSelection());
    }

    @Test
    public void guidesPageOnToTheWizardWhosePageRequestsItsPermissionAndShowsItGranted() throws Exception {
        AppStart start = new AppStart(true);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Location is denied before launch so that the wizard's location page offers the settings
        // button; enabling the listener in secure settings makes the notification-access page
        // count as given.
        shadowOf((Application) start.app).denyPermissions(location);
        Settings.Secure.putString(start.app.getContentResolver(), "enabled_notification_listeners",
                start.app.getPackageName() + "/" + HwNotificationService.class.getName());
        assertTrue(start.launch() instanceof HwGuidesActivity);
        // Six guide pages, so the pages run from 0 to 5.
        assertEquals(6, ((PageIndicatorView) start.find("pvi")).getCount());

        start.tap("b_next_page");
        start.tap("b_next_page");
        assertPage(start, 2);
        start.tap("b_prev_page");
        assertPage(start, 1);
        // Four taps take the pager from page 1 to page 5, the last one.
        for (int page = 2; page <= 5; page++) start.tap("b_next_page");
        assertPage(start, 5);
        // Next on the last page opens the wizard, because the permission screen has not been
        // shown.
        start.tap("b_next_page");

        HwWizardNotificationsActivity wizard = (HwWizardNotificationsActivity) start.top();
        start.tap("Start");
        start.tap("Next");  // bluetooth, granted
        start.tap("Next");  // calls and contacts, granted
        start.tap("Next");  // notification access, given
        // Start and three Next taps land on indicator position 4, the location page; its button
        // reads "go to settings" because location is still denied.
        assertEquals(4, wizard.piv.getSelection());
        Button button = wizard.findViewById(R.id.b_next_page);
        assertEquals(wizard.getString(R.string.common_button_go_to_settings), button.getText().toString());

        start.tap("b_next_page");
        ShadowActivity.PermissionsRequest request = shadowOf(wizard).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf((Application) start.app).grantPermissions(location);
        // The permissions are granted on the shadow and the result is delivered by hand; both
        // entries are 0, PackageManager.PERMISSION_GRANTED. The button must then read Next while
        // the page stays at 4.
        wizard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertEquals(wizard.getString(R.string.common_button_next), button.getText().toString());
        assertEquals(4, wizard.piv.getSelection());
    }

    @Test
    public void aGuidePageIsRecreatedWhenTheScreenIs() throws Exception {
        AppStart start = new AppStart(true);
        start.launch();
        start.tap("b_next_page");
        // The activity is rebuilt and settled; the guide must come back on page 1, and paging must
        // go on from there to 2.
        start.top().recreate();  // e.g. the phone is rotated
        start.settle(500);
        assertPage(start, 1);
        start.tap("b_next_page");
        assertPage(start, 2);
    }

    @Test
    public void lastGuidePageLeadsToTheMainScreenOnceTheWizardWasShown() throws Exception {
        AppStart start = new AppStart(true);
        // Set before launch, so the last guide page leads past the wizard.
        HwApplication.preferences().setPermissionScreenShown(true);
        start.launch();
        // Six taps go from page 0 to 5 and then beyond the last page.
        for (int page = 0; page <= 5; page++) start.tap("b_next_page");
        assertTrue(start.top() instanceof HwCoreActivity);
        assertTrue(HwApplication.preferences().getGuideScreenShown());
    }
}
