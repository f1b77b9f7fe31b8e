/*
 * Remembers crashed objects in a weak-keyed set, so entries disappear once the objects are
 * collected. Reporting continues to a_2.a and a CrashShield InstrumentData only when a0_2.c() is
 * true.
 */
package crash.shield

import com.facebook.internal.instrument.InstrumentData
import i4.a_2
import r3.a0_2
import java.util.Collections
import java.util.WeakHashMap

object CrashShieldHelper {

    @JvmField
    val crashedObjects: MutableSet<Any?> =
        Collections.newSetFromMap(
            WeakHashMap<Any?, Boolean>()
        )

    @JvmField
    var enabled = false

    @JvmStatic
    fun reportCrash(e: Throwable?, o: Any?) {
        if (!enabled) {
            return
        }
        // An object is tracked before the a0_2.c() check, so isTracked can return true even when
        // nothing was reported.
        crashedObjects.add(o)
        if (!a0_2.c()) {
            return
        }
        a_2.a(e)
        InstrumentData(e, InstrumentData.Type.CrashShield).c()
    }

    @JvmStatic
    fun isTracked(o: Any?): Boolean {
        return crashedObjects.contains(o)
    }
}
