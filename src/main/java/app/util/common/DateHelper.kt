package app.util.common

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateHelper {
    /** The weekday's name of the day (month 1–12), e.g. 星期一. */
    fun getWeekDay(year: Int, month: Int, day: Int): String {
        val cal = Calendar.getInstance().apply { clear(); set(year, month - 1, day) }
        return SimpleDateFormat("EEEE", Locale.CHINA).format(cal.time)
    }
}
