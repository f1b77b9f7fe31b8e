/*
 * Fetches the app's remote configuration and applies it, falling back to a locally stored copy
 * when the fetch fails. requestGlobal first resets per-day counters and then calls fetchConfig. On
 * success it writes the result to an encrypted private file and, in parallel, applies it: ad
 * placements go to AdFactory, settings go to shared preferences, and connection profiles go to
 * ConfigState. getLocalConfig reads that file back, or a bundled encrypted asset if the file is
 * missing. It serves both the failure path and splashCheckUseLocal. udpUpMsg sends small JSON
 * reports to the relay host chosen on the first request.
 */
package com.mirarex.free.proxy.factory

import adconfig.AdPlaceConfig
import android.content.Context
import com.base.network.api.AdConfig
import com.base.network.api.ConfigBean
import com.base.network.api.ConnectProfile
import com.base.network.api.fetchConfig
import com.base.network.base.getVersionCode
import com.base.network.util.GsonUtil
import com.core.cryptlib.CryptUtil
import com.mirarex.ad.base.BaseAdFactory
import com.mirarex.ad.factory.AdFactory
import com.mirarex.base.getAndId
import com.mirarex.base.ext.app
import com.mirarex.base.ext.getInt2
import com.mirarex.base.ext.getLong2
import com.mirarex.base.ext.preferences
import com.mirarex.base.ext.getString2
import com.mirarex.base.ext.getTodayStartMillis
import app.common.Result2
import config.ConfigState
import com.mirarex.base.ext.d
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import udp.UdpSender
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ConfigFactory {

    // Returns once the fetched (or local) config has been saved and applied.
    suspend fun requestGlobal(): Unit = coroutineScope {
        // Incremented before the throttle check, so calls that return early are still counted in
        // the value later passed to fetchConfig.
        ConfigState.requestCount++
        if (System.currentTimeMillis() - ConfigState.lastRequestTime < 20_000L) return@coroutineScope
        try {
            // Picks a relay host once, the first time none is stored; udpUpMsg later sends to it.
            // Errors are swallowed so the fetch still proceeds.
            if (getString2("REQ_SERVER", "") == "") {
                val server = "ap${(1..10).random()}.relay.example"
                preferences.edit().putString("REQ_SERVER", server).apply()
            }
        } catch (e: Exception) {
        }
        // Runs before the fetch so that daily counters and the profile list exist before any new
        // config is applied.
        withContext(IO) { resetParams() }
        // C_COUNT is incremented on both success and failure, so it counts fetch attempts rather
        // than successes.
        val fetchCount = getInt2("C_COUNT", 0)
        when (val result = fetchConfig(fetchCount, ConfigState.requestCount)) {
            is Result2.Success -> {
                ConfigState.lastRequestTime = System.currentTimeMillis()
                preferences.edit().putInt("C_COUNT", fetchCount + 1).apply()
                val bean = result.data
                "request ok $bean".d("net:ConfigFactory:requestGlobal")
                // Both launches are children of this coroutineScope, so requestGlobal returns only
                // after saving and applying have finished, although the two may run concurrently.
                launch {
                    withContext(IO) {
                        saveToFile(bean)
                    }
                }.start()
                launch {
                    withContext(IO) {
                        dealConfigData(bean)
                    }
                }.start()
            }

            is Result2.Failure -> {
                " request failed, error code: ${result.errorCode}, error message: ${result.errorMsg}".d("net:ConfigFactory:requestGlobal", "error")
                preferences.edit().putInt("C_COUNT", fetchCount + 1).apply()
                //使用本地配置文件的配置
                withContext(IO) {
                    // If neither the saved file nor the asset can be read, this is null and the
                    // current settings stay unchanged.
                    getLocalConfig()?.let {
                        dealConfigData(it)
                    }
                }
            }
        }
    }

    /**
     * As an extension on the caller's scope, the three launched jobs become children of
     * requestGlobal's scope and run independently of each other.
     */
    private suspend fun CoroutineScope.dealConfigData(data: ConfigBean): Boolean {
        launch {
            dealAdConfigs(data)
        }.start()
        launch {
            withContext(IO) {
                saveParamsToSp(data)
            }
        }.start()
        return launch {
            dealAutoStrategy(data)
        }.start()
    }

    /**
     * Does nothing when the response has no configData.
     */
    private suspend fun dealAdConfigs(data: ConfigBean) {
        data.configData?.let {
            withContext(IO) {
                initAdConfigData(it.adConfig, it.nativeClickLimit)
            }
        }
    }


    private suspend fun dealAutoStrategy(data: ConfigBean) {
        data.connectProfile?.let {
            withContext(IO) {
                produceAutoStrategy(it)
            }
        }
    }

    private suspend fun initAdConfigData(adCfgs: List<AdConfig>?, limit: Int) {
        // Falls back to the local file only when the server sent no ad list and none is loaded
        // yet. If ads are loaded and the server sends an empty non-null list, that empty list is
        // used and AdFactory is re-initialised with no places. If the list is null, the method
        // returns without change.
        val configs = (if (adCfgs.isNullOrEmpty() && BaseAdFactory.adConfigs.isNullOrEmpty()) {
            withContext(IO) {
                getLocalConfig()
            }?.configData?.adConfig
        } else adCfgs) ?: return
        // Keeps server order. Place names are uppercased first, so "splash" and "SPLASH" map to
        // one key and the later entry wins.
        val adConfigs = linkedMapOf<String, AdPlaceConfig>()
        configs.forEach { ad ->
            val adPlace = ad.adPlace.uppercase(Locale.ENGLISH)
            val apc = AdPlaceConfig()
            // A missing adNum becomes 0.
            apc.num = ad.adNum ?: 0
            apc.state = ad.adState
            ("get>>$adPlace,${ad.adState}>>${apc.state}," + ad.adInfo).d("net:ConfigFactory:initAdConfigData")
            apc.items = ad.adInfo?.let {
                val itemCfg = arrayListOf<AdPlaceConfig.Item>()
                it.forEach { item ->
                    val closeSize = if (item.closeSize in 30..50) item.closeSize else 30
                    itemCfg.add(
                        AdPlaceConfig.Item(adPlace, item.adType, item.weight, item.platform, closeSize)
                    ).apply {
                        item.adID?.d("net:ConfigFactory:loadAppOpenFromServer")
                    }
                }
                itemCfg
            }
            adConfigs[adPlace] = apc
        }
        // limit comes from the config's nativeClickLimit.
        AdFactory.init(limit, adConfigs)
    }

    private fun produceAutoStrategy(list: List<ConnectProfile>) {
        try {
            // All or nothing: one entry with a null or empty profile discards the whole list and
            // keeps the previous profiles.
            if (list.isEmpty() || list.any { it.profile.isNullOrEmpty() }) {
                return
            }
            "verifyStrategy() ---> 验证自动协议".d()
            // The list is created in resetParams. It is cleared and refilled in place, so anything
            // holding the same list sees the new entries. If it is still null, nothing is updated.
            ConfigState.profiles?.run {
                clear()
                addAll(list)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every key is written on each save, with defaults when a section is missing. For example, a
     * config without a region stores USA, and a missing update version stores the installed
     * version code.
     */
    private fun saveParamsToSp(bean: ConfigBean): ConfigBean {
        val configData = bean.configData
        val updateData = bean.updateData
        preferences.edit()
            .putInt("SPLASH_ANIMATOR_TIME", configData?.startLimit ?: 10)
            .putInt("CONNECT_TIME_LIMIT", configData?.vpnLimitTime ?: 20)
            .putInt("FLOW_LIMIT", configData?.vpnDailyFlow ?: 200)
            .putInt(
                "INTERNAL_WITH_CONFIG",
                configData?.configInterval ?: 240
            )
            .putBoolean("OPEN_EXTRA", configData?.showExtra ?: true)
            .putString(
                "PRIORITY_COUNTRY",
                configData?.region?.uppercase(Locale.ENGLISH) ?: "USA"
            )
            //update
            .putString("U_MSG", updateData?.message)
            .putString("U_PKG", updateData?.pkgName)
            .putString("U_TITLE", updateData?.title)
            .putInt(
                "U_VER",
                updateData?.version ?: getVersionCode()
            )
            .putInt("U_TYPE", updateData?.isForce ?: 0)//update type
            .putBoolean(
                "AFTER_CONNECT_REQUEST",
                configData?.afterConnect ?: false
            )
            .putStringSet("SERVER_DATA", bean.serverData?.toSet())
            .putString("AD_TIP_COUNTRYS", configData?.adTipCountrys ?: "")
            .putString("AD_TIP_STR", configData?.adTipStr ?: "")
            .putInt("AD_TIPS_PERCENT", configData?.adTipsPercent ?: 0)
            .putInt("AD_LOAD_FAIL_INTERVAL", configData?.adLoadFailInterval ?: 0)
            .putBoolean("AD_INIT_OK_LOAD", configData?.adInitOkLoad ?: false)
            .apply()
        "save>>${configData?.adTipCountrys},${configData?.adTipStr},${configData?.adTipsPercent}".d()
        return bean
    }


    /**
     * Serialises the bean with Gson, encrypts it with CryptUtil.encryptLL and overwrites localC.
     * getLocalConfig reverses this with decryptLL. Failures are printed, not thrown.
     */
    private fun saveToFile(bean: ConfigBean) {
        try {
            val toJson = GsonUtil.gson.toJson(bean)
            val encryptLL = CryptUtil.encryptLL(toJson.toByteArray())
            app.openFileOutput("localC", Context.MODE_PRIVATE).use {
                it.write(encryptLL)
                it.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Prefers the last saved response and reads the bundled FjConfig asset only when localC does
     * not exist. Any decrypt, parse or asset failure yields null.
     */
    private fun getLocalConfig(): ConfigBean? {
        "Local - Use the configuration saved locally".d("ConfigRepository:getLocalConfig")
        return try {
            val inputStream = try {
                app.openFileInput("localC")
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                null
            }
            if (inputStream != null) {
                inputStream.use {
                    val bytes = it.readBytes()
                    parseConfig(CryptUtil.decryptLL(bytes))
                }
            } else {
                app.assets.open("FjConfig").use {
                    val bytes = it.readBytes()
                    parseConfig(CryptUtil.decryptLL(bytes))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun parseConfig(bytes: ByteArray): ConfigBean {
        // Uses the platform default charset, the same one toByteArray used when the file was
        // written.
        val string = String(bytes)
        return GsonUtil.gson.fromJson<ConfigBean>(
            string,
            GsonUtil.newParameterizedType(ConfigBean::class.java)
        )
    }

    private fun resetParams() {

        try {
            val dp = SimpleDateFormat("yyyy/MM/dd").format(Date())
            // The day of the last check is stored below, so the counters are cleared on the first
            // check of each new day. If no day is stored yet, nothing is cleared.
            if (dp != getString2("V_LIMIT_DAY", dp)) {
                val arr = arrayOf(
                    "AD_SPLASH", "AD_CONNECT",
                    "AD_MAIN", "AD_RESULT"
                )
                for (place in arr) {
                    // Places that already have a key of V_LIMIT_DAY followed by the place name are
                    // skipped; every other place has its load-number counter set to 0.
                    if (preferences.contains("V_LIMIT_DAY" + place)) continue
                    "net:ads:Clear $place".d("net:ConfigFactory:resetParams")
                    preferences.edit()
                        .putInt("V_LOAD_NUM_LIMIT_" + place, 0)
                        .apply()
                }
            }
            // Today's date is written on every call, so the comparison above sees a change only
            // once per day.
            preferences.edit().putString("V_LIMIT_DAY", dp).apply()
        } catch (e: Exception) {
        }

        if (ConfigState.profiles == null) {
            ConfigState.profiles = ConfigState.createProfileList()
        }
        try {
            // The local variable keeps -1 after the first write, which is why the check below
            // excludes -1. On later runs, a value earlier than today's start is replaced with now.
            val key_first_open = getLong2("T_FIRST_OPEN", -1L)
            if (key_first_open == -1L) {
                preferences.edit().putLong("T_FIRST_OPEN", System.currentTimeMillis()).apply()
            }
            if (getTodayStartMillis() > key_first_open && key_first_open != -1L) {
                preferences.edit().run {
                    putLong("T_FIRST_OPEN", System.currentTimeMillis())
                    apply()
                }
            }
            val lastTime = getLong2("LAST_OPEN_TIME", 0L)
            // The first run only records the time. Because this return is the last step, nothing
            // else is skipped.
            if (lastTime == 0L) {
                preferences.edit().putLong(
                    "LAST_OPEN_TIME", System.currentTimeMillis()
                ).apply()
                return
            }
            // LAST_OPEN_TIME is refreshed only here. For example, a last open yesterday at 23:00
            // followed by an open today at 08:00 clears USED_FLOW and stores 08:00.
            if (getTodayStartMillis() > lastTime) {
                preferences.edit().apply {
                    putLong("USED_FLOW", 0L)
                    putLong(
                        "LAST_OPEN_TIME", System.currentTimeMillis()
                    )
                    apply()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Caller keys are added after andid and t, so a caller key with the same name replaces them.
     * The message goes to the stored relay host, or the default host if none has been chosen yet.
     */
    fun udpUpMsg(datas: HashMap<String, String>) {
        try {
            val json = JSONObject()
                .put("andid", getAndId())
                .put("t", System.currentTimeMillis())
            datas.forEach { (key, value) ->
                json.put(key, value)
            }
            UdpSender.send(json.toString(), getString2("REQ_SERVER", "ap.relay.example"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns at once when ad configs are already loaded. Otherwise it applies only the ad section
     * of the saved file or bundled asset, and prints and swallows any error.
     */
    suspend fun splashCheckUseLocal() {
        try {
            if (!BaseAdFactory.adConfigs.isNullOrEmpty()) return
            withContext(IO) {
                getLocalConfig()
            }?.apply {
                configData?.apply {
                    withContext(IO) {
                        initAdConfigData(adConfig, nativeClickLimit)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
