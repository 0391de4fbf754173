/*
 * Shows one page of an onboarding guide. The page number comes from the fragment arguments and
 * selects the layout, the video resource and the analytics title. Resume and pause start and reset
 * the page's animations and preview switch. Destroy records the seconds spent on the page into the
 * host activity's shared floatValues map. Destroying page 5 passes that whole map to the host's
 * analytics manager, so earlier pages must have written their times before then.
 */
package app.guides

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.Fragment
import com.renrovel.drive.R
import com.renrovel.drive.core.guides.HwGuidesActivity
import com.renrovel.drive.core.guides.pages.MutedVideoView
import app.clicks.ClickDispatcher
import app.animation.GuideInterpolator
import java.util.Date

class GuidesPageFragment : Fragment() {

    private val activityHost get() = requireActivity() as HwGuidesActivity

    /**
     * Stays -1 until onCreateView reads the argument. onPause, onResume and onDestroy all branch
     * on it.
     */
    private var pageNumber = -1
    private var videoView: MutedVideoView? = null
    /**
     * Wall-clock milliseconds taken at creation. onDestroy subtracts this to get the time spent on
     * the page.
     */
    private var startTime: Long = 0

    companion object {
        private const val FIRST_PAGE_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTime = Date().time
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // A missing arguments bundle gives page 0, and Bundle.getInt also returns 0 for an absent
        // key.
        pageNumber = arguments?.getInt("PAGE_NUMBER") ?: 0

        val layoutID = when (pageNumber) {
            0 -> R.layout.hw_fragment_guides_page_0
            1 -> R.layout.hw_fragment_guides_page_1
            2 -> R.layout.hw_fragment_guides_page_4
            3 -> R.layout.hw_fragment_guides_page_3
            4 -> R.layout.hw_fragment_guides_page_5
            5 -> R.layout.hw_fragment_guides_page_6
            else -> R.layout.hw_fragment_guides_page_0
        }

        val rootView = inflater.inflate(layoutID, container, false)

        //disable guide preview on startup
        if (rootView.findViewById<View>(R.id.sw_guide_preview) != null)
            rootView.findViewById<Switch>(R.id.sw_guide_preview)?.isChecked = false

        rootView.findViewById<Button>(R.id.b_installation_guide)?.setOnClickListener(ClickDispatcher(this))

        // Null when the inflated layout has no video view, and onResume then skips playback.
        videoView = rootView.findViewById(R.id.vv_guide_futage)


        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()

        val currentTime = Date().time

        val pageTitle = when (pageNumber) {
            0 -> "Guide welcome view"
            1 -> "Guide install view"
            2 -> "Guide notifications view"
            3 -> "Guide widget view"
            4 -> "Guide navigation view"
            5 -> "Guide tracking view"
            else -> ""
        }

        // Integer division truncates before the conversion, so 2500 ms becomes 2 and is stored as
        // 2.0f.
        val timeSpent: Float = ((currentTime - startTime) / 1000).toFloat()

        // Each page writes under its own title, so revisiting a page overwrites its earlier time
        // instead of adding to it.
        activityHost.floatValues[pageTitle] = timeSpent

        // Only destroying the last page hands the accumulated map to analytics.
        if (pageNumber == 5) {
            activityHost.analyticsManager.onTimersUpdated(activityHost.floatValues)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onPause() {
        super.onPause()

        when (pageNumber) {

            0 -> {
                // Resets the scale so the grow animation started in onResume begins again from
                // normal size.
                view?.findViewById<ImageView>(R.id.iv_renrovel_futage)?.scaleX = 1f
                view?.findViewById<ImageView>(R.id.iv_renrovel_futage)?.scaleY = 1f

            }
            3 -> {
                // Unchecked here so that the delayed check in onResume can switch it on again when
                // the page returns.
                view?.findViewById<Switch>(R.id.sw_guide_preview)?.isChecked = false
            }

        }

    }

    override fun onResume() {
        super.onResume()

        if (view?.findViewById<ImageView>(R.id.iv_bluetooth_icon) != null
                && view?.findViewById<Switch>(R.id.sw_guide_preview) != null) {
            val handler = Handler(Looper.getMainLooper())
            // Posted 800 ms later on the main looper. The view is looked up again inside the
            // lambda, so nothing is set if the view is gone by then.
            handler.postDelayed({ view?.findViewById<Switch>(R.id.sw_guide_preview)?.isChecked = true }, 800)
        }

        //play video, if exists on current fragment
        if (videoView != null) {
            val intentToLoadVideo = when (pageNumber) {
                1 -> "android.resource://" + context?.packageName + "/" + R.raw.tutorial
                2 -> "android.resource://" + context?.packageName + "/" + R.raw.first_info
                3 -> "android.resource://" + context?.packageName + "/" + R.raw.second_info
                4 -> "android.resource://" + context?.packageName + "/" + R.raw.third_info
                5 -> "android.resource://" + context?.packageName + "/" + R.raw.tracking_info

                else -> ""
            }

            // The URI is set again on every resume before start is called.
            videoView?.setVideoURI(Uri.parse(intentToLoadVideo))
            videoView?.start()
        }

        if (pageNumber == 0) {

            val interpolatorObject = GuideInterpolator()
            // Grows the image to 108% over one second, after a one-second delay, using the guide
            // interpolator.
            view?.findViewById<ImageView>(R.id.iv_renrovel_futage)
                    ?.animate()
                    ?.scaleX(1.08f)
                    ?.scaleY(1.08f)
                    ?.setStartDelay(1000)
                    ?.setDuration(1000)
                    ?.setInterpolator(interpolatorObject)
                    ?.start()
        }

        view?.findViewById<MotionLayout>(R.id.ml_icons_preview)?.transitionToEnd()

    }
}
