package dk.taltatix.beboerapp

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the paused main looper until [done] or the timeout: work finishing on other threads posts back to it. */
fun idleMainUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(10)
    }
}
