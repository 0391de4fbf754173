/*
 * VideoView for the guide pages' clips: each clip plays without sound, since the player's volume
 * is set to zero as soon as it is prepared.
 */
package com.renrovel.drive.core.guides.pages

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

class MutedVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    VideoView(context, attrs) {

    init {
        setOnPreparedListener { player -> player.setVolume(0f, 0f) }
    }
}
