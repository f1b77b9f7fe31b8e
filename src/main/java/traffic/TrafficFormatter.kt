/*
 * Scales a byte count by 1024 at each step, up to TB, and prints it with its unit.
 */
package traffic

import android.content.Context
import java.util.Locale

/** Byte counts as text: 1023 B, 1.0 KB, 2.5 MB ...; rates get "/s". */
object TrafficFormatter {
    private val units = arrayOf("B", "KB", "MB", "GB", "TB")

    fun formatBytes(bytes: Long, perSecond: Boolean, context: Context): String {
        var value = bytes.coerceAtLeast(0).toDouble()
        var unit = 0
        // For example, 2560 divides once to 2.5 with unit KB, giving "2.5 KB"; values under 1024
        // stay whole bytes.
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        val text = if (unit == 0) "${value.toLong()} ${units[0]}"
        else String.format(Locale.US, "%.1f %s", value, units[unit])
        return if (perSecond) "$text/s" else text
    }
}
