/*
 * Shows a looping connecting animation while it polls AppConfig.status, then records how the
 * attempt ended and moves on to ResultActivity. onCreate starts ad loading and calls initData,
 * which runs waitProcess on lifecycleScope. waitProcess polls once a second on Dispatchers.IO for
 * up to 25 passes, then pads the wait to at least 8 seconds. On status 1 it schedules TimerWork,
 * stores host and start time and reports ct_ok. On status 2 it reports a timeout, clears those
 * values and disconnects. Both outcomes then show an ad through fullAdAdapter when IS_FB_GET is
 * set, or open ResultActivity directly.
 */
package com.mirarex.free.proxy.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import ads.AdController
import app.ui.binding.ProcessBinding
import com.airbnb.lottie.LottieDrawable
import com.mirarex.ad.factory.WaterFullFactory
import com.mirarex.ad.factory.WaterIntFullFactory
import com.mirarex.base.ext.app
import com.mirarex.base.ext.getInt2
import com.mirarex.base.ext.preferences
import com.mirarex.base.ext.putLong2
import com.mirarex.free.proxy.R
import com.mirarex.free.proxy.factory.ConfigFactory
import com.mirarex.free.proxy.factory.ServerFactory
import com.mirarex.free.proxy.work.TimerWork
import vpnstate.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vpn.VpnHolder
import java.util.concurrent.TimeUnit

class ProcessActivity : AppCompatActivity() {


    companion object{
        const val RESULT_CODE = 0
    }


    private var binding: ProcessBinding? = null


    /**
     * 广告逻辑处理
     */
    private val fullAdAdapter by lazy {
        // Built lazily on the first showAd; its callback ends the screen exactly as the no-ad path
        // in waitProcess does.
        AdController(lifecycleScope, this){
            //回调：跳转结果界面
            startActivity(Intent(this@ProcessActivity, ResultActivity::class.java))
            finish()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProcessBinding.inflate(layoutInflater)
        // From here binding is non-null for the life of the screen.
        setContentView(binding!!.root)

        //获取插页广告
        WaterIntFullFactory.load()
        WaterFullFactory.checkNav(true)


        initData()


        binding?.let{
            it.bgImg.setImageDrawable(ContextCompat.getDrawable(this@ProcessActivity, R.drawable.star_gb))
            it.processTxt.text = getString(R.string.process_tips1)
            it.processAnimation.setAnimation("animal/connecting.json")
            it.processAnimation.playAnimation()
            // With the max frame capped at 80, only the first 80 frames loop until the screen
            // finishes.
            it.processAnimation.repeatCount = LottieDrawable.INFINITE
            it.processAnimation.setMaxFrame(80)
            it.processAnimation.resumeAnimation()


            // The same IS_FB_GET flag later decides whether waitProcess leaves through the ad.
            if(preferences.getBoolean("IS_FB_GET", false)){
                it.navContainer.visibility = View.VISIBLE
            }else {
                it.navContainer.visibility = View.GONE
            }
        }




    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Not calling super keeps the back key from leaving while the wait runs.
     */
    override fun onBackPressed() {
        //屏蔽返回键
    }



    private fun initData(){
        // Bound to this screen: a recreated screen waits anew, and the old wait ends with it.
        lifecycleScope.launch{
            waitProcess()
        }
    }


    private suspend fun waitProcess(){
        withContext(Dispatchers.IO){
            var connectTime = 0
            var second = 1
            val startTime = System.currentTimeMillis()
            //最多等待25秒，连接成功后提前结束
            while(second <= 25){
                delay(1000)
                if(AppConfig.status == 1){
                    val elapsed = System.currentTimeMillis() - startTime
                    connectTime = (elapsed/1000).toInt()
                    second = 25
                }
                second++
            }
            // Example: connected after 3.4 s gives connectTime 3, so 5 more seconds pass; if
            // status never reaches 1, connectTime stays 0 and 8 seconds follow the 25 passes.
            if(connectTime < 8){//保证一下逻辑满足最小8秒
                val remainingSeconds = 8 - connectTime
                delay(remainingSeconds * 1000L)
            }
            // Status is read again after the padding, so a change during it picks the branch; any
            // other value skips both branches.
            val state = AppConfig.status
            if(state == 1){//连接成功
                //连接成功后，开启定时器
                //开启定时器（定时任务）
                val limitMinutes = getInt2("CONNECT_TIME_LIMIT", 15)
                val timerWork = OneTimeWorkRequestBuilder<TimerWork>()
                    .setInitialDelay(limitMinutes.toLong(), TimeUnit.MINUTES)
                    .build()
                WorkManager
                    .getInstance(app.applicationContext)
                    .enqueueUniqueWork("timer_work", ExistingWorkPolicy.KEEP, timerWork)


                // Empty when there is no best server, so the report and USE_HOST still get a
                // string.
                val host = ServerFactory.bestServer.value?.host.orEmpty()
                try {
                    preferences.edit().putString("USE_HOST", host).apply()
                }catch (e : Exception){
                    //写入失败时忽略
                }
                //记录连接开始时间
                putLong2("ENT_START_TIME", System.currentTimeMillis())

                val report = hashMapOf("type" to "ct_ok",
                    "host" to host,
                "ct" to connectTime.toString()
                )
                // ct carries connectTime in whole seconds, not the padded wait.
                ConfigFactory.udpUpMsg(report)

                preferences.edit().putBoolean("FIRST_CONNECTED", true).apply()

            }else if(state == 2){
                //连接超时
                val host = ServerFactory.bestServer.value?.host.orEmpty()
                val report = hashMapOf("type" to "ct_timeOut",
                    "host" to host
                )
                ConfigFactory.udpUpMsg(report)
                preferences.edit().putString("USE_HOST", "").apply()
                putLong2("ENT_START_TIME", 0)

                VpnHolder.vpnInstance.disconnect()

            }
            // Single exit for every status.
            if(preferences.getBoolean("IS_FB_GET", false)){
                fullAdAdapter.showAd()
            }else {
                startActivity(Intent(this@ProcessActivity, ResultActivity::class.java))
                finish()
            }
        }
    }
}
