/*
 * Wraps class loading, method lookup and method invocation so that failures come back as null
 * instead of exceptions. Every method first returns null when CrashShieldHelper.isTracked reports
 * this class. Unexpected throwables go to reportCrash before null is returned, while the expected
 * lookup and call failures return null without a report.
 */
package app.reflect

import crash.shield.CrashShieldHelper
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object ReflectUtils {

    @JvmStatic
    fun loadClass(className: String): Class<*>? {
        if (CrashShieldHelper.isTracked(ReflectUtils::class.java)) return null

        return try {
            // Class.forName also initializes the class, so an error in its static initializer
            // lands in the reporting branch.
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            null
        } catch (throwable: Throwable) {
            CrashShieldHelper.reportCrash(throwable, ReflectUtils::class.java)
            null
        }
    }

    @JvmStatic
    fun getDeclaredMethodOrNull(clazz: Class<*>, name: String, vararg args: Class<*>): Method? {
        if (CrashShieldHelper.isTracked(ReflectUtils::class.java)) return null

        return try {
            try {
                // A declared lookup finds methods of any visibility on this class only, not
                // inherited ones.
                clazz.getDeclaredMethod(name, *args)
            } catch (e: NoSuchMethodException) {
                null
            }
        } catch (throwable: Throwable) {
            CrashShieldHelper.reportCrash(throwable, ReflectUtils::class.java)
            null
        }
    }

    @JvmStatic
    fun getMethodOrNull(clazz: Class<*>, name: String, vararg args: Class<*>): Method? {
        if (CrashShieldHelper.isTracked(ReflectUtils::class.java)) return null

        return try {
            try {
                // getMethod finds only public methods, inherited ones included.
                clazz.getMethod(name, *args)
            } catch (e: NoSuchMethodException) {
                null
            }
        } catch (throwable: Throwable) {
            CrashShieldHelper.reportCrash(throwable, ReflectUtils::class.java)
            null
        }
    }

    @JvmStatic
    fun invokeMethod(clazz: Class<*>, method: Method, obj: Any?, vararg args: Any?): Any? {
        if (CrashShieldHelper.isTracked(ReflectUtils::class.java)) return null

        return try {
            // A non-null obj that is not an instance of clazz throws ClassCastException here and
            // is reported. A null obj invokes with no target, as a static call does.
            val target = obj?.let { clazz.cast(it) }
            try {
                method.invoke(target, *args)
            } catch (e: IllegalAccessException) {
                null
            } catch (e: InvocationTargetException) {
                null
            }
        } catch (throwable: Throwable) {
            CrashShieldHelper.reportCrash(throwable, ReflectUtils::class.java)
            null
        }
    }
}
