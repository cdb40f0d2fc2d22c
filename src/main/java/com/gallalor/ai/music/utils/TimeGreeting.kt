/*
 * Picks a Chinese greeting from the hour band of today that the current time falls into. The bands
 * are tested in order and the first match wins, so a time on a shared boundary hour goes to the
 * earlier band.
 */
package com.gallalor.ai.music.utils

import java.util.Calendar

object TimeGreeting {
    /**
     * Both bounds are built on today's date in the default time zone, and both ends count as
     * inside the range.
     */
    private fun isInHourRange(startHour: Int, endHour: Int, timeMillis: Long): Boolean {
        val calendar: Calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, startHour)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        val startInMillis: Long = calendar.getTime().getTime()

        // With the default lenient calendar, an endHour of 24 rolls over to 00:00 of the next day,
        // so the last band covers the rest of the evening.
        calendar.set(Calendar.HOUR_OF_DAY, endHour)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        val endInMillis: Long = calendar.getTime().getTime()

        return startInMillis <= timeMillis && timeMillis <= endInMillis
    }

    fun getGreeting(): String {
        var greeting = "";
        val timeMillis = System.currentTimeMillis()
        // Hours 0 to 5 and 17 to 24 both give the same evening greeting.
        if (isInHourRange(0, 5, timeMillis)) {
            greeting = "晚上好"
        } else if (isInHourRange(5, 12, timeMillis)) {
            greeting = "上午好"
        } else if (isInHourRange(12, 15, timeMillis)) {
            greeting = "中午好"
        } else if (isInHourRange(15, 17, timeMillis)) {
            greeting = "下午好"
        } else if (isInHourRange(17, 24, timeMillis)) {
            greeting = "晚上好"
        }
        return greeting
    }
}
