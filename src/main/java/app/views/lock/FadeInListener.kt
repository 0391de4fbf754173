/*
 * Ends the close button's fade-in on a lock screen: once the button is fully shown it can be
 * tapped.
 */
package app.views.lock

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class FadeInListener(private val lockView: LockScreenView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        lockView.closeButton.isClickable = true
    }
}
