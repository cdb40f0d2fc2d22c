/*
 * Playback snapshot whose text stays empty and whose timing and playing fields only this class
 * sets.
 */
package com.gallalor.ai.music.bean

class WebMusicBeanState {
    val title = ""
    val sub_title = ""
    val albumArtUrl = ""

    var currentDuration: Long = 0
        private set
    var duration: Long = 0
        private set
    var isPlaying = false
        private set
}
