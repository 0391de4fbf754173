/*
 * Listens to the fade that hides the step list of a NavigationProgressFragment: once it ends, the
 * fragment may start the next hide.
 */
package app.di

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class ActionListenerHolder(private val fragment: NavigationProgressFragment) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        fragment.hideStarted = false
    }
}
