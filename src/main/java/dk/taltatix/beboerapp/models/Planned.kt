/*
 * A date range like Period, but both dates are non-null and end is declared before start.
 */
package dk.taltatix.beboerapp.models

import java.util.Date

data class Planned(
        val end: Date,
        val start: Date
)
