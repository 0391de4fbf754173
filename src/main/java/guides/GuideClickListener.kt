/*
 * Click handler of the guides activity's Previous / Next buttons. Code 0 goes one page back, codes
 * 1 and 3 one page forward, and code 2 (the Next button on the last page) leaves the guides
 * through the activity's GuideNavigation.
 */
package guides

import android.view.View
import com.renrovel.drive.core.guides.HwGuidesActivity

class GuideClickListener(private val activity: HwGuidesActivity, private val code: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (code) {
            0 -> activity.viewPager2.currentItem = activity.viewPager2.currentItem - 1
            2 -> activity.pageChangeListener.navigateNext()
            else -> activity.viewPager2.currentItem = activity.viewPager2.currentItem + 1
        }
    }
}
