/*
 * Commands travel between receivers and the service as ordinal strings, so declaration order fixes
 * each string.
 */
package com.gallalor.ai.music.service

enum class SongAction {
    Pause,
    Resume,
    Stop,
    Next,
    Previous,
    Nothing
}
