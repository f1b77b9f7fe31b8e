/*
 * Packs a share content's hashtag text under the key "hashtag" into a new Bundle, passing null
 * text on to JsonUtils.putNullableString.
 */
package app.sharing

import android.os.Bundle
import common.JsonUtils
import model.ShareContent

object ShareParamsBundler {

    @JvmStatic
    fun createHashtagBundle(content: ShareContent<*, *>): Bundle {
        val bundle = Bundle()
        JsonUtils.putNullableString(
            bundle,
            "hashtag",
            content.hashtag?.text
        )
        return bundle
    }
}
