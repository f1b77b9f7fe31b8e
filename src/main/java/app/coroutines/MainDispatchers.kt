/*
 * Builds Android Handlers for a Looper, using reflection to get an asynchronous Handler where the
 * platform allows it. At load, it also tries to wrap the main looper's async Handler in a
 * coroutines HandlerContext.
 */
package app.coroutines

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor
import kotlinx.coroutines.android.HandlerContext

object MainDispatchers {

    init {
        // Null when the main-thread dispatcher cannot be created or is no AbstractMainDispatcher
        val mainDispatcher = runCatching {
            HandlerContext(createHandler(Looper.getMainLooper(), true), null, false)
        }.getOrNull() as? AbstractMainDispatcher
    }

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        return if (async) {
            // From API 28, Handler.createAsync(Looper) is a static method, so it is invoked with a
            // null receiver.
            if (Build.VERSION.SDK_INT >= 28) {
                val method = Handler::class.java.getDeclaredMethod(
                    "createAsync",
                    Looper::class.java
                )
                method.invoke(null, looper) as Handler
            } else {
                try {
                    // Below API 28, the (Looper, Callback, boolean) constructor is looked up;
                    // Boolean::class.java is the primitive boolean that this signature needs.
                    val ctor: Constructor<Handler> = Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.java
                    )
                    ctor.newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    Handler(looper)
                }
            }
        } else {
            Handler(looper)
        }
    }

    @Volatile
    private var choreographer: Choreographer? = null

}
