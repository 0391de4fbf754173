/*
 * Advances a speech player's queue when one audio chunk finishes, so queued chunks play back to
 * back.
 */
package app.voice;

import android.content.Context;
import android.media.MediaPlayer;

import com.renrovel.drive.models.map.navigation.yandex.voice.SpeechPlayer;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.NoSuchElementException;

public final class VoicePlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    public final Context context;
    public final SpeechPlayer manager;

    public VoicePlaybackCompletionListener(SpeechPlayer manager, Context context) {
        this.manager = manager;
        this.context = context;
    }


    @Override
    public final void onCompletion(MediaPlayer mp) {

        SpeechPlayer manager = this.manager;
        Context context = this.context;
            Intrinsics.checkNotNullParameter(context, "$context");
            // Cleared before anything else so the player counts as idle even when no next chunk
            // follows.
            manager.isPlaying = false;
            // With more than one chunk queued, the finished head is removed and the next one is
            // played; a single remaining chunk stays in the list and playback stops. For example,
            // [a, b, c] becomes [b, c] and b starts.
            if (manager.pendingChunks.size() > 1) {
                List<?> list = manager.pendingChunks;
                Intrinsics.checkNotNullParameter(list, "<this>");
                if (list.isEmpty()) {
                    throw new NoSuchElementException("List is empty.");
                }
                list.remove(0);
                manager.playAudio(CollectionsKt.first(manager.pendingChunks), context);
            }


    }

}
