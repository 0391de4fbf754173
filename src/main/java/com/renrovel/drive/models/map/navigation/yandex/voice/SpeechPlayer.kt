/*
 * Plays synthesized speech by writing an audio chunk to a file in the app's external music
 * directory and starting a MediaPlayer on it. While one clip plays, later chunks queue in
 * pendingChunks, and the completion listener, given this player and the context, is what moves
 * playback on. isPlaying is the gate between the queue path and the play path.
 */
package com.renrovel.drive.models.map.navigation.yandex.voice

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Environment

import app.voice.VoicePlaybackCompletionListener

import java.io.File
import java.io.FileOutputStream

class SpeechPlayer {
    @JvmField var isPlaying: Boolean = false
    var bufferedCount = 0
    @JvmField val pendingChunks = ArrayList<ByteArray>()
    var autoPlay = true
    var lastText = ""
    var currentVoice = ""

    enum class VoiceProvider {
        SALUTE,
        YANDEX
    }

    fun playAudio(audio: ByteArray, context: Context) {
        if (isPlaying) {
            pendingChunks.add(audio)
            return
        }

        if (pendingChunks.isEmpty()) {
            pendingChunks.add(audio)
        }

        // The old file is deleted before the append-mode stream opens, so the file holds only this
        // chunk.
        val externalFile = File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "speech.mp3")

        if (externalFile.exists()) {
            externalFile.delete()
        }

        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "speech.mp3")

        val fw = FileOutputStream(file, true)

        try {
            fw.flush()

            fw.write(audio)
        } finally {
            fw.close()
        }

        val mPlayer = MediaPlayer()

        val audioPath = Uri.fromFile(file)

        mPlayer.setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
        mPlayer.setOnCompletionListener(VoicePlaybackCompletionListener(this, context))
        try {
            mPlayer.setDataSource(context, audioPath)
            mPlayer.prepare()
            mPlayer.start()
        } catch (e: Exception) {
            mPlayer.release()
            throw e
        }

        isPlaying = true
    }
}
