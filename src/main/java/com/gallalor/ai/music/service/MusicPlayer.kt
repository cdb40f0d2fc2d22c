/*
 * Playback controls the service calls for session, button and start commands.
 */
package com.gallalor.ai.music.service

interface MusicPlayer {
    fun play()

    fun pause()

    fun stop()

    fun next()

    fun previous()
}
