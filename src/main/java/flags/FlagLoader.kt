package flags

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import java.util.Locale

/**
 * Country flags for the server rows, the server bars and the IP screen: asset
 * `flags/<country code in lower case>.png`. A country without a flag image gets a plain grey
 * placeholder of the same size.
 */
object FlagLoader {

    private val cache = HashMap<String, Bitmap>()

    @JvmStatic
    fun loadFlag(assets: AssetManager, countryCode: String?): Bitmap {
        val code = (countryCode ?: "").trim().lowercase(Locale.ROOT)
        synchronized(cache) {
            cache[code]?.let { return it }
            val bitmap = try {
                assets.open("flags/$code.png").use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            } ?: Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.LTGRAY) }
            cache[code] = bitmap
            return bitmap
        }
    }
}
