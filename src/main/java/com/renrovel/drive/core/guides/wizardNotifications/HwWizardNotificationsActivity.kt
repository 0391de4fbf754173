/*
 * The permission wizard shown after the guides: one PermissionPageFragment per permission in a
 * pager the user cannot swipe, a page indicator and one button. The button (ClickDispatcher) runs
 * the current page's request while the page still needs its permission, moves to the next page
 * once it is met, and on the last page leaves through pageAdvancer (GuideNavigation), which marks
 * the guides and the wizard as shown and opens the main screen. The button reads "Start" on the
 * intro page, "Go to settings" while the page's permission is missing and "Next" once it is
 * granted; the label is refreshed on every page change, resume and permission result.
 */
package com.renrovel.drive.core.guides.wizardNotifications

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.viewpager2.widget.ViewPager2
import app.clicks.ClickDispatcher
import app.guides.pages.PermissionPagerAdapter
import app.ui.base.BaseActivity
import com.pageindicator.PageIndicatorView
import com.renrovel.drive.R
import guides.GuideNavigation

class HwWizardNotificationsActivity : BaseActivity() {

    lateinit var viewPager: ViewPager2
    lateinit var piv: PageIndicatorView
    lateinit var nextButton: Button

    /**
     * Mode 1: navigateNext leaves the wizard for the main screen.
     */
    val pageAdvancer = GuideNavigation(this, 1)

    private var buttonTextNext: String = ""
    private var buttonTextGoToSettings: String = ""
    private var buttonTextStart: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_wizard_notifications)

        piv = findViewById(R.id.piv)
        nextButton = findViewById(R.id.b_next_page)
        nextButton.setOnClickListener(ClickDispatcher(this))
        viewPager = findViewById(R.id.vp2_permissions)
        viewPager.isUserInputEnabled = false
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                piv.setSelection(position)
                refreshButton()
            }
        })
        viewPager.adapter = PermissionPagerAdapter(this)
        piv.count = viewPager.adapter?.itemCount ?: 0
    }

    override fun onResume() {
        super.onResume()
        refreshButton()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        refreshButton()
    }

    @Deprecated("Deprecated in ComponentActivity")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        refreshButton()
    }

    /**
     * Called by each page when it attaches, with the labels of the wizard's button.
     */
    fun setButtonTexts(next: String, goToSettings: String, start: String) {
        buttonTextNext = next
        buttonTextGoToSettings = goToSettings
        buttonTextStart = start
        refreshButton()
    }

    fun goToNextPage() {
        viewPager.currentItem = viewPager.currentItem + 1
    }

    private fun refreshButton() {
        if (!::nextButton.isInitialized) return
        val page = (viewPager.adapter as PermissionPagerAdapter?)?.fragments?.get("f" + viewPager.currentItem)
        nextButton.text = when {
            viewPager.currentItem == 0 -> buttonTextStart
            page != null && page.isAdded && page.view != null && page.isPermissionMissing() -> buttonTextGoToSettings
            else -> buttonTextNext
        }
    }
}
