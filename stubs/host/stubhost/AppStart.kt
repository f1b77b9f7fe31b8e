/*
 * Host runner, not a test: it plays the phone's part for the app under Robolectric, this project's host.
 * It starts the stand-in server (stubs/java/stubserver), points the REQ_SERVER preference at this
 * machine, creates the Application from the manifest, launches the launcher activity and runs the main
 * looper, so that the app's own code moves from screen to screen. Like the system, it creates the
 * manifest's startup provider, starts the activities and services that the app asks for and binds the
 * app's VPN service. For each screen that
 * the app reaches it prints the name and saves a PNG (Robolectric's native graphics) in target/screens.
 * On the privacy screen it taps Agree, as the user would, so that the start screen follows.
 * Start: see README (-Drun.seconds sets how long it runs).
 */
package stubhost

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.startup.InitializationProvider
import com.core.vpncore.VpnStatusService
import com.mirarex.free.proxy.R
import com.mirarex.free.proxy.ui.PrivacyActivity
import com.mirarex.free.proxy.ui.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    private val app = RuntimeEnvironment.getApplication()
    private val screens = File("target/screens").apply { deleteRecursively(); mkdirs() }
    private var count = 0

    @Test
    fun start() {
        val server = StubServer(File("stubs/data")).start()
        // the system creates the manifest's providers: androidx.startup runs the app's initializers
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        app.getSharedPreferences(app.packageName + "_Preferences", Context.MODE_PRIVATE).edit()
            .putString("REQ_SERVER", "127.0.0.1").commit()
        val vpn = Robolectric.buildService(VpnStatusService::class.java)
        val vpnName = ComponentName(app, VpnStatusService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(vpnName, vpn.create().get().onBind(Intent()))

        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(app, SplashActivity::class.java)
        var current = open(Robolectric.buildActivity(SplashActivity::class.java, launcher))
        val end = System.currentTimeMillis() + 1000 * (System.getProperty("run.seconds") ?: "20").toLong()
        var agreed = false
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            generateSequence { shadowOf(app).nextStartedService }.forEach {
                if (it.component == vpnName) vpn.withIntent(it).startCommand(0, 1)
            }
            val activity = current.get()
            if (activity is PrivacyActivity && !agreed) {
                agreed = true
                println("user taps Agree")
                activity.findViewById<android.view.View>(R.id.agree_btn)!!.performClick()
            }
            val next = shadowOf(app).nextStartedActivity ?: continue
            val cls = next.component?.className?.let { runCatching { Class.forName(it) }.getOrNull() }
            if (cls == null) {
                println("the system would handle: $next")
                continue
            }
            current.pause()
            @Suppress("UNCHECKED_CAST")
            val opened = open(Robolectric.buildActivity(cls as Class<Activity>, next))
            current.stop()
            if (activity.isFinishing) current.destroy()
            current = opened
        }
        server.stop()
    }

    private fun open(controller: ActivityController<out Activity>): ActivityController<out Activity> {
        controller.setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val name = activity.javaClass.simpleName
        val view = activity.window.decorView
        val file = File(screens, "%02d-%s.png".format(++count, name))
        if (view.width > 0 && view.height > 0) {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("screen: $name -> ${file.path}")
        return controller
    }
}
