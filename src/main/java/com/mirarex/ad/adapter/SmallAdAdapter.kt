/*
 * Shows one small native ad in a container for a lifecycle owner. On each resume it reserves a
 * placeholder height in the container and then polls the shared WaterFullFactory pool once a
 * second for an "NC" or "ND" entry. When an entry is found it is removed from the pool, inflated
 * into a NativeAdView and put into the container. On stop the polling job is cancelled, the shown
 * flag is reset and the container is emptied and hidden, so the next resume starts the cycle
 * again. The poll result is handed from a background coroutine back to the main thread for all
 * view work.
 */
package com.mirarex.ad.adapter

import android.content.Context
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.mirarex.ad.factory.WaterFullFactory
import com.mirarex.free.proxy.R
import ads.state.AdCounters
import model.AdInfo
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Registers itself on the host lifecycle when built. adStyle selects the placeholder height and
 * whether media is shown; values other than 34, 51 and 68 leave the container height as it is.
 */
class SmallAdAdapter(
    private val host: LifecycleOwner,
    private val scope: LifecycleCoroutineScope,
    adLocation: String,
    private val container: ViewGroup,
    private val adStyle: Int = 34
) : LifecycleObserver {

    /**
     * Handle to the current polling job; stop cancels it and sets it back to null.
     */
    private var adDeferred: Deferred<AdInfo?>? = null
    /**
     * Set once a pool entry is seen. It skips the placeholder step and ends polling until stop
     * clears it.
     */
    private var adShown: Boolean = false

    init {
        // From here on the annotated methods run on the host's resume, stop and destroy events.
        host.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        Log.i(TAG, " >>> destroy() ---> ");
        host.lifecycle.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        // launchWhenResumed suspends this block whenever the host drops below RESUMED.
        scope.launchWhenResumed {
            Log.i(TAG, " >>> resume() ---> ")
            if (!adShown) {
                // Reserve the placeholder height for the ad style
                val layoutParams = container.layoutParams
                // The dp value is turned into pixels by screen density. For example, 100dp at
                // density 2.0 becomes 200px for style 34.
                when (adStyle) {
                    34 -> {
                        layoutParams.height = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 100f, container.resources.displayMetrics).toInt()
                    }
                    51 -> {
                        layoutParams.height = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 85f, container.resources.displayMetrics).toInt()
                    }
                    68 -> {
                        layoutParams.height = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 280f, container.resources.displayMetrics).toInt()
                    }
                }
                container.layoutParams = layoutParams
                container.visibility = View.VISIBLE
                Log.i(TAG, "\u5c55\u793a\u5360\u4f4d")
            }
            withContext(Dispatchers.Default) {
                // Polling runs on Dispatchers.Default. The first check comes after 1 s and later
                // checks follow every 1 s, until a pool entry appears or adShown is set.
                adDeferred = async(Dispatchers.Default) {
                    if (adShown) return@async null
                    delay(1000)
                    while (true) {
                        // 轮询广告池，是否有小广告
                        Log.i(TAG, " >>> checkSmallAdShow() ---> Loop check pool have small ad?")
                        if (WaterFullFactory.loadedAds["NC"] != null || WaterFullFactory.loadedAds["ND"] != null) {
                            Log.i(TAG, " >>> checkSmallAdShow() ---> Nice!! Get a small ad")
                            // The flag is set before the state check. If the host is not RESUMED
                            // at this point, null is returned and no further polling happens until
                            // stop resets the flag.
                            adShown = true
                            Log.i(TAG, "--> Current State: ${host.lifecycle.currentState}")
                            if (host.lifecycle.currentState == Lifecycle.State.RESUMED) {
                                // Take the heavier ad out of the pool
                                val adNC = WaterFullFactory.loadedAds["NC"]
                                val adND = WaterFullFactory.loadedAds["ND"]
                                // The entry with the higher adWeight wins, and a tie goes to ND.
                                // For example, NC weight 3 and ND weight 3 removes and returns ND,
                                // and NC stays in the pool.
                                if (adNC != null && adND != null) {
                                    if (adNC.adWeight > adND.adWeight) {
                                        // Removing the chosen entry means no later poll picks the
                                        // same ad again.
                                        WaterFullFactory.loadedAds.remove("NC")
                                        return@async adNC
                                    } else {
                                        WaterFullFactory.loadedAds.remove("ND")
                                        return@async adND
                                    }
                                } else if (adNC != null) {
                                    WaterFullFactory.loadedAds.remove("NC")
                                    return@async adNC
                                } else if (adND != null) {
                                    WaterFullFactory.loadedAds.remove("ND")
                                    return@async adND
                                }
                            }
                            // 无广告展示出现
                            return@async null
                        } else {
                            if (adShown) return@async null
                            delay(1000)
                        }
                    }
                    @Suppress("UNREACHABLE_CODE")
                    null
                }
                adDeferred?.let { deferred ->
                    val value = deferred.await()
                    value?.let {
                        // All view changes below run on the main thread.
                        withContext(Dispatchers.Main.immediate) {
                            Log.i(
                                TAG, " >>> showSmallAd() ---> location" + "\uff1a" + it.position + ", type" + "\uff1a" + it.type + "\uff0cid: "
                                        + it.adId + ", adWeight" + "\uff1a" + it.adWeight)
                            Log.i(TAG, "--> Current State: ${host.lifecycle.currentState}")

                            val adData = value.ad
                            container.visibility = View.VISIBLE
                            val builder = NavViewAdapter.Builder.instance
                            // The style is copied to the shared builder, and the media branch
                            // below reads it back from there.
                            builder.adStyle = this@SmallAdAdapter.adStyle

                            // 取出资源，进行广告布局的填充, 绘制到容器里面
                            val inflater =
                                container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                            // Inflating with a null parent drops the root's layout params. The
                            // cast that follows only holds if the layout's root is a NativeAdView.
                            val baseView = inflater.inflate(R.layout.nav_small_view, null)

                            val nativeAdView = baseView as NativeAdView
                            // A null ad payload renders nothing, yet the show counter below is
                            // still incremented.
                            if (adData != null) {
                                val nativeAd = adData as NativeAd
                                // Each asset is filled in and registered on the NativeAdView when
                                // present. The icon, body, media and button views are hidden when
                                // their asset is missing. The headline has no hiding branch.
                                nativeAd.headline?.let { headline ->
                                    val adHeadline = nativeAdView.findViewById<TextView>(R.id.small_head_line)!!
                                    adHeadline.text = headline
                                    nativeAdView.headlineView = adHeadline
                                }

                                val smallAdIcon = nativeAdView.findViewById<AppCompatImageView>(R.id.small_app_icon)!!
                                nativeAd.icon?.let { adIcon ->
                                    smallAdIcon.visibility = View.VISIBLE
                                    smallAdIcon.scaleType = ImageView.ScaleType.CENTER_CROP
                                    smallAdIcon.setImageDrawable(adIcon.drawable)
                                    nativeAdView.iconView = smallAdIcon
                                } ?: run {
                                    smallAdIcon.visibility = View.GONE
                                }

                                val smallAdBody = nativeAdView.findViewById<TextView>(R.id.small_body)!!
                                nativeAd.body?.let { adBody ->
                                    smallAdBody.visibility = View.VISIBLE
                                    smallAdBody.text = adBody
                                    nativeAdView.bodyView = smallAdBody
                                } ?: run {
                                    smallAdBody.visibility = View.GONE
                                }

                                val smallAdMediaView = nativeAdView.findViewById<MediaView>(R.id.small_media_view)!!
                                // Media is shown only for style 68, at 180dp. Styles 34 and 51
                                // hide it, and so does missing media content.
                                nativeAd.mediaContent?.let { mediaContent ->
                                    when (builder.adStyle) {
                                        34 -> {
                                            smallAdMediaView.visibility = View.GONE
                                        }
                                        68 -> {
                                            smallAdMediaView.visibility = View.VISIBLE
                                            val layoutParams = smallAdMediaView.layoutParams
                                            layoutParams.height = TypedValue.applyDimension(
                                                TypedValue.COMPLEX_UNIT_DIP, 180f, smallAdMediaView.resources.displayMetrics).toInt()

                                            smallAdMediaView.layoutParams = layoutParams
                                            smallAdMediaView.setMediaContent(mediaContent)
                                            nativeAdView.mediaView = smallAdMediaView
                                        }
                                        51 -> {
                                            smallAdMediaView.visibility = View.GONE
                                        }
                                    }
                                } ?: run {
                                    smallAdMediaView.visibility = View.GONE
                                }

                                val smallAdCallToAction = nativeAdView.findViewById<Button>(R.id.small_btn)!!
                                nativeAd.callToAction?.let { callToAction ->
                                    smallAdCallToAction.visibility = View.VISIBLE
                                    smallAdCallToAction.text = callToAction
                                    nativeAdView.callToActionView = smallAdCallToAction
                                } ?: run {
                                    smallAdCallToAction.visibility = View.GONE
                                }

                                // setNativeAd is called after the asset views are registered, so
                                // the native ad SDK can bind clicks and impressions to them.
                                nativeAdView.setNativeAd(nativeAd)
                                container.removeAllViews()
                                val layoutParams = container.layoutParams
                                // WRAP_CONTENT replaces the reserved placeholder height, so the
                                // container now sizes to the inflated ad.
                                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                container.layoutParams = layoutParams
                                container.addView(nativeAdView)
                            }
                            // Counted on the main thread for every non-null poll result.
                            AdCounters.adShowCount++
                        }
                    }
                }
            }
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        scope.launch {
            Log.i(TAG, " >>> stop() ---> ")
            // The reset runs on Dispatchers.IO. It cancels the running poll and clears both
            // fields, so the next resume reserves the placeholder and polls again.
            withContext(Dispatchers.IO) {
                adDeferred?.cancel()          // 取消异步
                adShown = false
                adDeferred = null
                withContext(Dispatchers.Main.immediate) {
                    // The container is emptied and hidden only if it is currently visible.
                    if (container.visibility == View.VISIBLE) {
                        container.removeAllViews()
                        container.visibility = View.GONE
                    }
                }
            }

        }
    }

    companion object {
        private const val TAG = "SmallAdAdapter"
    }

}
