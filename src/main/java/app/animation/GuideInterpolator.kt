/*
 * Easing used by the first guide page's logo animation: starts and ends slowly and is fastest
 * halfway, following half a cosine wave from 0 to 1.
 */
package app.animation

import android.view.animation.Interpolator
import kotlin.math.PI
import kotlin.math.cos

class GuideInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float {
        return ((1 - cos(input * PI)) / 2).toFloat()
    }
}
