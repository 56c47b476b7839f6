/*
 * Formats Date values either with the display pattern constants or as a zone-less timestamp.
 * formatDate builds a new SimpleDateFormat with the device locale on every call, so weekday and
 * month names follow the user's language and no formatter is shared between threads.
 */
package dk.taltatix.beboerapp.helpers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateHelper {
    companion object {
        const val LONG_FORMATTED_DATE = "EEE 'd.' dd-MM-yy 'kl.' HH:mm"
        const val SHORT_FORMATTED_DATE = "EEE dd-MM-yy 'kl.' HH:mm"
        const val DATE_ONLY_FORMATTED_DATE = "EEE 'd.' dd-MM-yy"
        const val DATE_ONLY_FORMATTED_DATE_SHORT = "dd-MM-yyyy"
        const val NUMBER_DAY_TEXT_MONTH = "dd MMMM"
        const val DATE_ONLY_WITH_WEEK_DAY = "EEE dd-MM-yy"

        fun formatDate(date: Date, pattern: String): String {
            val format = SimpleDateFormat(pattern, Locale.getDefault())
            return format.format(date)
        }

        /**
         * The result has seconds precision and no time-zone offset, uses the default time zone,
         * and uses an English locale so the digits stay ASCII.
         */
        fun dateToDateString(date: Date): String {
            val dateFormat = "yyyy-MM-dd'T'HH:mm:ss"
            var sdf = SimpleDateFormat(dateFormat, Locale.ENGLISH)
            var formattedDate = ""
            try {
                formattedDate = sdf.format(date)
            } catch (e: Exception) {
                sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
                formattedDate = sdf.format(date)
            }

            return formattedDate
        }
    }
}
