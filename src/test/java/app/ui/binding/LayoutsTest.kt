/*
 * Checks under Robolectric that the layouts, themes and bundled assets hold what the code reads.
 * Every generated binding must inflate, the ad and row layouts must carry the looked-up ids, and
 * the animations and the privacy text must parse.
 */
package app.ui.binding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieCompositionFactory
import com.google.android.gms.ads.nativead.NativeAdView
import com.mirarex.free.proxy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The linked resources against the code that reads them: layouts, the dialog theme, the assets. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LayoutsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun inflater(style: Int) = LayoutInflater.from(ContextThemeWrapper(app, style))

    @Test
    fun everyBindingBindsItsLayout() {
        val screens = listOf(
            MainBinding::class.java, AboutUsBinding::class.java, BeResultBinding::class.java,
            LoadServerBinding::class.java, PositionBinding::class.java, PrivacyBinding::class.java,
            ProcessBinding::class.java, ProxySetBinding::class.java, ResultBinding::class.java,
            ServerListBinding::class.java, SplashBinding::class.java, StartMainBinding::class.java,
        )
        val dialogs = listOf(
            AttentionDialogBinding::class.java, CancelDialogBinding::class.java,
            DisconnectDialogBinding::class.java, UpdateDialogBinding::class.java,
        )
        // A layout that refers to an attribute its theme lacks fails to inflate here.
        for ((style, bindings) in listOf(R.style.AppTheme to screens, R.style.Define_V101_Dialog to dialogs)) {
            // Each generated binding's static inflate(LayoutInflater) is found by reflection, so
            // one loop covers every class.
            for (type in bindings) {
                // bind() throws on a missing id or a view of another class.
                val binding = type.getMethod("inflate", LayoutInflater::class.java)
                    .invoke(null, inflater(style)) as ViewBinding
                assertNotNull(type.simpleName, binding.root)
            }
        }
        val main = MainBinding.inflate(inflater(R.style.AppTheme))
        // The main layout's root must be the drawer itself, so root and drawerLayout are one view.
        assertSame(main.root, main.drawerLayout)
    }

    @Test
    fun listRowsAndTheNativeAdLayoutHoldTheViewsTheAdaptersLookUp() {
        val inflater = inflater(R.style.AppTheme)
        val ad = inflater.inflate(R.layout.nav_small_view, null)
        // The root must itself be a NativeAdView, and each asset id below must be found inside it.
        assertTrue(ad is NativeAdView)
        for (id in intArrayOf(R.id.small_head_line, R.id.small_app_icon, R.id.small_body, R.id.small_media_view, R.id.small_btn)) {
            assertNotNull(ad.findViewById<View>(id))
        }
        val node = inflater.inflate(R.layout.server_item_node, null)
        // The row's root carries the id root, so looking it up returns the row view itself.
        assertSame(node, node.findViewById(R.id.root))
        // The check marks tell a selected row from the others.
        val mark = inflater.inflate(R.layout.proxy_set_item, null).findViewById<View>(R.id.user_select)
        // drawable.current is the state-list entry in use; selecting the mark must switch it to
        // another entry.
        val off = (mark as android.widget.ImageView).drawable.current
        mark.isSelected = true
        assertTrue(off !== mark.drawable.current)
        // The arguments go in as an int and a string; a format spec of another type would throw
        // here.
        assertEquals("120 ms 42%", app.getString(R.string.time_delay, 120, "42%"))
    }

    @Test
    fun theAssetsTheScreensOpenParse() {
        for (path in listOf("animal/connecting.json", "animal/load.json", "animal/report.json", "start/data.json")) {
            val result = LottieCompositionFactory.fromAssetSync(app, path)
            assertNotNull(path, result.value)
            // StartMainActivity sets the image folder start/images: its images must be there.
            for (image in result.value!!.images.values) {
                // Opening and closing each image file proves it exists, because a missing file
                // throws.
                app.assets.open("start/images/" + image.fileName).close()
            }
        }
        // The privacy text asset must exist and hold more than whitespace.
        assertTrue(app.assets.open("privacy/content").readBytes().decodeToString().isNotBlank())
    }
}
