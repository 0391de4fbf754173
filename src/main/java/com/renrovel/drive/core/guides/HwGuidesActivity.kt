/*
 * Shows guide pages in a ViewPager2 that users cannot swipe, with Previous and Next buttons and a
 * page indicator. onCreate finds the views and registers the page callback. It then sets the
 * adapter and sizes the indicator from the adapter's item count. The callback shows or hides
 * Previous and swaps the Next listener on the last page. On each resume, the activity registers
 * itself as the listener of its GuideNavigation.
 */
package com.renrovel.drive.core.guides

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.viewpager2.widget.ViewPager2
import app.ui.base.BaseActivity
import com.renrovel.drive.R
import com.pageindicator.PageIndicatorView
import guides.GuideClickListener
import guides.GuideListener
import guides.GuideNavigation
import guides.GuidesPagerAdapter

class HwGuidesActivity : BaseActivity(), GuideListener {

    companion object {
        const val START_PAGE = 0
    }

    private lateinit var prevPageButton: Button
    private lateinit var nextPageButton: Button
    private lateinit var piv: PageIndicatorView
    lateinit var viewPager2: ViewPager2
    val pageChangeListener = GuideNavigation(this, START_PAGE)

    val floatValues = HashMap<String, Float>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_guides)

        prevPageButton = findViewById(R.id.b_prev_page)
        // Starts hidden because the pager opens on START_PAGE; onPageScrolled toggles it
        // afterwards.
        prevPageButton.visibility = View.GONE
        prevPageButton.setOnClickListener(GuideClickListener(this, 0))

        nextPageButton = findViewById(R.id.b_next_page)
        nextPageButton.setOnClickListener(GuideClickListener(this, 1))

        piv = findViewById(R.id.pvi)
        viewPager2 = findViewById(R.id.vp2_guides)
        viewPager2.isUserInputEnabled = false
        viewPager2.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                if (position == START_PAGE) {
                    prevPageButton.visibility = View.GONE
                } else {
                    prevPageButton.visibility = View.VISIBLE
                }

                // Change the Next button functionality if reached the last view
                if (position == viewPager2.adapter?.itemCount?.minus(1)) {
                    nextPageButton.setOnClickListener(GuideClickListener(this@HwGuidesActivity, 2))
                } else {
                    nextPageButton.setText(R.string.common_button_next)
                    nextPageButton.setOnClickListener(GuideClickListener(this@HwGuidesActivity, 3))
                }
            }

            override fun onPageSelected(position: Int) {
                piv.setSelection(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Updates pager adapter
        viewPager2.adapter = GuidesPagerAdapter(this)

        // Show one indicator per pager page
        piv.count = viewPager2.adapter?.itemCount?: 0

    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so the listener is set again each time the activity returns
        // to the foreground.
        pageChangeListener.view = this

        onGuidesFinished()
    }

    override fun onGuidesFinished() {
    }
}
