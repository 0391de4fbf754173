package guides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import app.guides.pages.PermissionPageFragment;
import app.guides.pages.PermissionPagerAdapter;
import com.pageindicator.PageIndicatorView;
import com.renrovel.drive.HwApplication;
import com.renrovel.drive.R;
import com.renrovel.drive.core.HwCoreActivity;
import com.renrovel.drive.core.guides.HwGuidesActivity;
import com.renrovel.drive.core.guides.wizardNotifications.HwWizardNotificationsActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The onboarding guides and the permission wizard they lead to. */
@RunWith(RobolectricTestRunner.class)
public class GuidesFlowTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String startedBy(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void nextAndPreviousMoveThroughTheSixPagesAndTheLastLeadsToTheWizard() {
        HwGuidesActivity guides = Robolectric.buildActivity(HwGuidesActivity.class).setup().get();
        Button next = guides.findViewById(R.id.b_next_page);
        Button previous = guides.findViewById(R.id.b_prev_page);
        PageIndicatorView indicator = guides.findViewById(R.id.pvi);
        assertEquals(6, indicator.getCount());

        for (int page = 1; page <= 5; page++) {
            next.performClick();
            idle();
            assertEquals(page, guides.viewPager2.getCurrentItem());
            assertEquals(page, indicator.getSelection());
        }
        previous.performClick();
        idle();
        assertEquals(4, indicator.getSelection());
        next.performClick();
        idle();

        next.performClick();
        assertEquals(HwWizardNotificationsActivity.class.getName(), startedBy(guides));
        assertTrue(guides.isFinishing());
    }

    @Test
    public void guidesGoToTheMainScreenOnceTheWizardWasShown() {
        HwApplication.Companion.preferences().setPermissionScreenShown(true);
        HwGuidesActivity guides = Robolectric.buildActivity(HwGuidesActivity.class).setup().get();
        guides.getPageChangeListener().navigateNext();
        assertEquals(HwCoreActivity.class.getName(), startedBy(guides));
    }

    @Test
    public void wizardPageRequestsItsPermissionAndShowsItGranted() {
        HwWizardNotificationsActivity wizard = Robolectric.buildActivity(HwWizardNotificationsActivity.class).setup().get();
        for (int i = 0; i < 4; i++) {
            wizard.goToNextPage();
            idle();
        }
        PermissionPageFragment location = ((PermissionPagerAdapter) wizard.viewPager.getAdapter()).getFragments().get("f4");
        assertEquals(4, location.getPageNumber());
        Button button = wizard.findViewById(R.id.b_next_page);
        assertEquals(wizard.getString(R.string.common_button_go_to_settings), button.getText().toString());

        button.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(wizard).getLastRequestedPermission();
        assertEquals(400, request.requestCode);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        shadowOf(wizard.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        wizard.onRequestPermissionsResult(400, request.requestedPermissions, new int[]{0, 0});
        assertFalse(location.hasRequiredPermission());
        assertEquals(wizard.getString(R.string.common_button_next), button.getText().toString());
    }

    @Test
    public void wizardEndsOnTheMainScreenAndMarksGuidesAndWizardShown() {
        HwWizardNotificationsActivity wizard = Robolectric.buildActivity(HwWizardNotificationsActivity.class).setup().get();
        wizard.getPageAdvancer().navigateNext();
        assertEquals(HwCoreActivity.class.getName(), startedBy(wizard));
        assertTrue(HwApplication.Companion.preferences().getGuideScreenShown());
        assertTrue(HwApplication.Companion.preferences().isPermissionScreenShown());
    }
}
