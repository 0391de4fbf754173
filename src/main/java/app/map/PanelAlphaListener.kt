/*
 * Fades panels from a ValueAnimator: on each frame the animated float becomes a view's alpha, and
 * kind decides whether one map panel or a pair of progress views is updated.
 */
package app.map

import android.animation.ValueAnimator
import android.view.ViewGroup
import app.di.NavigationProgressFragment
import com.renrovel.drive.R

/**
 * Kind 0 or 1 needs a MapFragment target and kind 2 a NavigationProgressFragment, or the cast
 * below fails.
 */
class PanelAlphaListener private constructor(
    val kind: Int,
    val target: Any
) : ValueAnimator.AnimatorUpdateListener  {

    constructor(fragment: MapFragment, kind: Int) : this(kind, fragment)

    constructor(fragment: NavigationProgressFragment) : this(2, fragment)

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0, 1 -> {
                val fragment = target as MapFragment
                val panel: ViewGroup? = fragment.view?.findViewById(R.id.map_external_panel_frame)
                panel?.alpha = (animation.animatedValue as Float)
            }
            else -> {
                val fragment = target as NavigationProgressFragment
                // One view fades in while the other fades out
                fragment.fadeInPanel?.alpha = (animation.animatedValue as Float)
                // At animatedValue 0.25 the panel gets alpha 0.25 and this layout 0.75, so their
                // alphas always sum to one.
                fragment.fadeOutLayout?.alpha = 1.0f - (animation.animatedValue as Float)
            }
        }
    }
}
