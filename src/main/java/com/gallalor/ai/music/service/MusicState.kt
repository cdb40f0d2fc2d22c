/*
 * Holds a snapshot of playback state that is passed around as a Parcelable, for example in the
 * service's shared Bundle. writeToParcel and createFromParcel must read and write the same seven
 * fields in the same order. Otherwise values shift into the wrong fields or the bitmap read fails.
 * equals and hashCode cover the same fields, so equal states always hash alike.
 */
package com.gallalor.ai.music.service

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

/**
 * The service reports currentDuration as the playback position and duration as the track length;
 * the default art is a 1x1 bitmap.
 */
class MusicState(
    var isPlaying: Boolean = false,
    var currentDuration: Long = 0,
    var title: String = "",
    var album: String = "",
    var artist: String = "",
    var albumArt: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888),
    var duration: Long = 0,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MusicState) return false

        if (isPlaying != other.isPlaying) return false
        if (currentDuration != other.currentDuration) return false
        if (title != other.title) return false
        if (album != other.album) return false
        if (artist != other.artist) return false
        if (albumArt != other.albumArt) return false
        if (duration != other.duration) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields in equals order with the usual factor of 31; isPlaying contributes 1
        // or 0.
        var result = if (isPlaying) 1 else 0
        result = 31 * result + currentDuration.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + album.hashCode()
        result = 31 * result + artist.hashCode()
        result = 31 * result + albumArt.hashCode()
        result = 31 * result + duration.hashCode()
        return result
    }

    override fun toString(): String {
        return "MusicState(" +
                "isPlaying=$isPlaying, " +
                "currentDuration=$currentDuration, " +
                "title=$title, " +
                "album=$album, " +
                "artist=$artist, " +
                "albumArt=$albumArt, " +
                "duration=$duration" +
                ")"
    }

    /**
     * The boolean is written as an int, 1 or 0, and the bitmap is nested as a Parcelable with the
     * same flags.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (isPlaying) 1 else 0)
        out.writeLong(currentDuration)
        out.writeString(title)
        out.writeString(album)
        out.writeString(artist)
        out.writeParcelable(albumArt, flags)
        out.writeLong(duration)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MusicState> = MusicStateCreator()
    }

    class MusicStateCreator : Parcelable.Creator<MusicState> {
        /**
         * Any non-zero int reads back as true. The !! operators throw if a string or the bitmap
         * comes back null, which the non-null fields written above never produce.
         */
        override fun createFromParcel(parcel: Parcel): MusicState {
            return MusicState(
                isPlaying = parcel.readInt() != 0,
                currentDuration = parcel.readLong(),
                title = parcel.readString()!!,
                album = parcel.readString()!!,
                artist = parcel.readString()!!,
                albumArt = parcel.readParcelable(MusicState::class.java.classLoader)!!,
                duration = parcel.readLong(),
            )
        }

        override fun newArray(size: Int): Array<MusicState?> {
            // Returns an array of the requested size filled with null, as the Parcelable.Creator
            // contract requires.
            return arrayOfNulls(size)
        }
    }
}
