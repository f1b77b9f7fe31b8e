/*
 * Starts the failure display once the preceding animation ends: it hides the ok image and shows
 * the fail image. It then cross-fades the process layout out while the fail image fades in, and
 * disingListener handles the next step.
 */
package app.listeners

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.mirarex.free.proxy.ui.ProcessDisActivity
import com.mirarex.free.proxy.ui.disingListener

class DisappearAnimationListener(
    val activity: ProcessDisActivity
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}
    override fun onAnimationRepeat(animation: Animation?) {}
    override fun onAnimationEnd(animation: Animation?) {
        // With a null binding nothing happens.
        activity.binding?.let { binding ->
            binding.okImg.visibility = View.GONE
            binding.failImg.visibility = View.VISIBLE
            // Both fades last 2000 ms, so the process layout disappears as the fail image appears.
            val aa0 = AlphaAnimation(1f, 0f)
            aa0.setDuration(2000)
            binding.processLl.startAnimation(aa0)
            val aa1 = AlphaAnimation(0f, 1f)
            aa1.setDuration(2000)
            aa1.setAnimationListener(disingListener(binding, activity))
            binding.failImg.startAnimation(aa1)
        }
    }
}
