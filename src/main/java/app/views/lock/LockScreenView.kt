/*
 * Builds a lock screen whose layout depends on the progress type: the circle type shows an
 * animated image, and the other type shows a horizontal progress bar that is hidden and tinted
 * white. The close button always starts fully transparent. showMessage later does one of two
 * things: it fades the button in after a delay and routes clicks through ClickDispatcher, or it
 * hides the button again. It clears the message text either way.
 */
package app.views.lock

import android.animation.Animator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import app.clicks.ClickDispatcher
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwButton
import com.renrovel.drive.views.override.HwTextView
import com.renrovel.drive.views.override.HwUntouchableConstraintLayout

/**
 * Lock screen that shows a progress indicator and an optional close button.
 */
class LockScreenView(context: Context,
                     var pbType: PbType)
    : HwUntouchableConstraintLayout(context) {

    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Start delay in milliseconds before showMessage fades the close button in.
     */
    private val fadeDelay: Long = 1000

    /**
     * Interface for implementing lock screen cancel listener.
     */
    interface CancelListener {


    }

    /**
     * Types of progress bar.
     */
    enum class PbType {
        HORIZONTAL,
        CIRCLE
    }

    var message: String? = null
    var canCancelView: Boolean = false

    /**
     * Button for closing this screen.
     */
    lateinit var closeButton: HwButton

    /**
     * Text view holding the message to show user.
     */
    lateinit var hwtxMessage: HwTextView

    /**
     * Horizontal progress bar; only looked up when the type is not [PbType.CIRCLE].
     */
    private var progressBar: ProgressBar? = null

    /**
     * Inflates the layout matching [pbType] and sets up its views.
     */
    init {
        val layoutResId: Int
        // CIRCLE picks the layout with the animated image, and any other type picks the
        // progress-bar layout.
        layoutResId = if (this.pbType == PbType.CIRCLE)
            R.layout.view_map_lock_with_button
        else
            R.layout.view_lock_screen_with_progress
        LayoutInflater.from(context).inflate(layoutResId, this, true)
        // Both layouts must provide these ids.
        this.closeButton = this.findViewById(R.id.hwb_close_map_lock_view)
        this.hwtxMessage = this.findViewById(R.id.hwtx_lock_message)
        if (pbType == PbType.CIRCLE) {
            // In this layout the shared id is an ImageView, and its drawable's animation is
            // started only if the drawable implements Animatable.
            this.findViewById<ImageView>(R.id.pb_waiting_progress)?.apply {
                if (drawable is Animatable) {
                    (drawable as Animatable).start()
                }
            }
        } else {
            // In the other layout the same id is a ProgressBar, which starts invisible and tinted
            // white.
            this.progressBar = this.findViewById(R.id.pb_waiting_progress)
            this.progressBar?.visibility = View.INVISIBLE
            this.progressBar?.progressTintList = ColorStateList.valueOf(Color.WHITE)
        }
        this.hwtxMessage.text = this.message
        //
        // Set initial states
        //
        this.closeButton.alpha = 0.0f
        // The fade-in runs only when this flag is true while the initializer executes; it waits
        // one second, lasts 300 ms and reports to FadeInListener.
        if (this.canCancelView) {
            //
            // Animate cancel button
            //
            this.closeButton.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .setStartDelay(1_000)
                    .setListener(FadeInListener(this))
                    .start()
        }
    }

    fun setCancelListener(listener: CancelListener) {
    }

    /**
     * With clickable true, the close button fades to full opacity after fadeDelay over 300 ms, and
     * onCloseClick is attached through ClickDispatcher. With false, the button is made transparent
     * at once. The message text is cleared in both cases.
     */
    fun showMessage(message: String?,
                    clickable: Boolean,
                    onCloseClick: (() -> Unit)?) {
        //
        // See if there's animation to cancel
        //
        this.closeButton.animation?.cancel()
        this.closeButton.animate().cancel()
        //
        // See if we need the button to be there
        //
        if (clickable) {
            //
            // Make button and show it
            this.closeButton.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .setStartDelay(this.fadeDelay)
                    .setListener(object : Animator.AnimatorListener {

                        // The remaining callbacks do nothing.
                        override fun onAnimationRepeat(animation: Animator?) {
                        }

                        // Runs when the fade-in finishes and marks the close button clickable.
                        override fun onAnimationEnd(animation: Animator?) {
                            this@LockScreenView.closeButton.isClickable = true
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                        }

                        override fun onAnimationStart(animation: Animator?) {
                        }

                    })
                    .start()
            //
            // Make button clickable
            //
            this.closeButton.setOnClickListener(ClickDispatcher(onCloseClick))
        } else {
            //
            // Hide the button
            //
            this.closeButton.alpha = 0.0f
            this.closeButton.setOnClickListener(null)
            this.closeButton.isClickable = false
        }
        //
        // Remove message
        //
        this.hwtxMessage.text = null
    }
}
