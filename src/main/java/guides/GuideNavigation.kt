/*
 * Routes the user out of the guides depending on mode and tells the view when the controller
 * finishes.
 */
package guides

import android.content.Context
import android.content.Intent
import com.renrovel.drive.HwApplication
import com.renrovel.drive.core.HwCoreActivity
import com.renrovel.drive.core.guides.HwGuidesActivity
import com.renrovel.drive.core.guides.wizardNotifications.HwWizardNotificationsActivity
import mvp.BaseController

class GuideNavigation(private val context : Context, private val mode : Int) : BaseController<GuideListener>(2) {

    /**
     * Does nothing when no view is attached.
     */
    override fun onFinish() {
        view?.onGuidesFinished()
    }
    fun navigateNext(){
        // Mode 0 leaves the guides activity: to the main screen if the permission screen was
        // already shown, otherwise to the notifications wizard.
        when(mode){
            0 -> {
                val intent =  if (HwApplication.preferences().isPermissionScreenShown){
                    // The main screen opens the guides again until they are marked as shown.
                    HwApplication.preferences().guideScreenShown = true
                    Intent(context, HwCoreActivity::class.java)
                }else{
                    Intent(context, HwWizardNotificationsActivity::class.java)
                }
                intent.flags = 0
                context.startActivity(intent)
                (context as HwGuidesActivity).finish()
            }
            else -> openMainScreen()
        }
    }
    /**
     * Marks both the guide and permission screens as shown so later launches skip them; the
     * context must be the notifications wizard activity.
     */
    fun openMainScreen() {
        HwApplication.preferences().guideScreenShown = true
        HwApplication.preferences().isPermissionScreenShown = true
        val intent = Intent(context, HwCoreActivity::class.java)
        intent.flags = 0
        context.startActivity(intent)
        (context as HwWizardNotificationsActivity).finish()
    }
}
