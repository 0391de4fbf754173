/*
 * Combines bounds, view transform and image-matrix changes into one transition that runs all three
 * together for 400 ms.
 */
package app.transition

import android.transition.ChangeBounds
import android.transition.ChangeImageTransform
import android.transition.ChangeTransform
import android.transition.TransitionSet

class ChangeBoundsTransitionSet : TransitionSet() {
    init {
        ordering = ORDERING_TOGETHER

        addTransition(ChangeBounds()).addTransition(ChangeTransform())
            .addTransition(ChangeImageTransform())
        duration = 400
    }
}
