/*
 * Shows the disconnect confirmation on the same ProcessBinding layout, with the animation hidden
 * and okImg shown. okImg fades out over 2 s while processLl fades in. When the fade-out ends, the
 * screen cancels timer_work, zeroes ENT_START_TIME and starts the disconnect. It then opens
 * ResultActivity, either directly or through fullAdAdapter depending on IS_FB_GET.
 */
package com.mirarex.free.proxy.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AlphaAnimation
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkManager
import ads.AdController
import app.ui.binding.ProcessBinding
import com.mirarex.ad.factory.WaterFullFactory
import com.mirarex.ad.factory.WaterIntFullFactory
import com.mirarex.base.ext.app
import com.mirarex.base.ext.preferences
import com.mirarex.base.ext.putLong2
import com.mirarex.free.proxy.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import vpn.VpnHolder

class ProcessDisActivity : AppCompatActivity() {

    companion object{
        const val RESULT_CODE = 0
    }

    private var binding: ProcessBinding? = null


    /**
     * Lazy; its callback opens ResultActivity and closes this screen, like the direct path below.
     */
    private val fullAdAdapter by lazy {
        AdController(lifecycleScope, this){
            //回调：跳转结果界面
            startActivity(Intent(this@ProcessDisActivity, ResultActivity::class.java))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProcessBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        //获取插页广告
        WaterIntFullFactory.load()
        WaterFullFactory.checkNav(true)

        binding?.let{
            it.bgImg.setImageDrawable(ContextCompat.getDrawable(this@ProcessDisActivity, R.drawable.star_gb))
            it.processAnimation.visibility = View.GONE
            it.processTxt.text = getString(R.string.process_tips2)
            it.okImg.visibility = View.VISIBLE

            // All disconnect work waits for this fade to end, about 2 seconds after onCreate.
            val fadeOut = AlphaAnimation(1f, 0f).apply {
                duration = 2000
            }
            fadeOut.setAnimationListener(object : Animation.AnimationListener{
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    it.processLl.visibility = View.GONE
                    //取消定时任务
                    WorkManager.getInstance(app.applicationContext).cancelUniqueWork("timer_work")

                    //断开连接，清除该时间戳
                    putLong2("ENT_START_TIME" ,0)

                    // The disconnect is launched without waiting, so navigation below does not
                    // depend on it finishing.
                    GlobalScope.launch{
                        VpnHolder.vpnInstance.disconnect()
                    }

                    // Same flag the connecting screen uses to pick the ad path.
                    if(preferences.getBoolean("IS_FB_GET", false)){
                        GlobalScope.launch{
                            fullAdAdapter.showAd()
                        }
                    }else {
                        startActivity(Intent(this@ProcessDisActivity, ResultActivity::class.java))
                        finish()
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

            })
            it.okImg.startAnimation(fadeOut)
            val fadeIn = AlphaAnimation(0f, 1f).apply {
                duration = 2000
            }
            it.processLl.startAnimation(fadeIn)
            // Made visible as the fade-in starts; hidden again when the fade-out ends.
            it.processLl.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Not calling super keeps back from leaving mid-disconnect.
     */
    override fun onBackPressed() {
        //屏蔽返回键
    }
}
