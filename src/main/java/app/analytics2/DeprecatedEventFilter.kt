/*
 * Loads per-event rules from the fetched app settings JSON and removes events whose names are
 * marked deprecated from a caller's mutable list. loadDeprecatedEvents parses the rules into a set
 * of whole-event names and a list of per-parameter entries, then sets enabled.
 * filterDeprecatedEvents does nothing until that flag is set, and it reads only the name set. Both
 * methods return at once when CrashShieldHelper.isTracked reports the object (load) or its class
 * (filter).
 */
package app.analytics2

import com.facebook.appevents.AppEvent
import com.facebook.internal.FetchedAppSettingsManager
import crash.shield.CrashShieldHelper
import sdkinternal.JsonUtils
import org.json.JSONObject
import sdkbase.SdkConfig

object DeprecatedEventFilter {
    /**
     * 存储删除事件列表
     */
    private val deprecatedEventNames = mutableSetOf<String>()

    /**
     * 存储删除事件或参数列表
     */
    private val deprecatedEventList = mutableListOf<DeprecatedEvent>()

    /**
     * Becomes true only after a load runs through every key, and nothing sets it back to false.
     */
    private var enabled = false

    /**
     * Load takes the object's lock. Filtering does not take it, so it can run while a load is
     * changing the set.
     */
    @Synchronized
    fun loadDeprecatedEvents() {
        if (CrashShieldHelper.isTracked(this)) {
            return
        }
        try {
            // Returns with no change, and enabled untouched, when no settings come back.
            val appSettings = FetchedAppSettingsManager.queryAppSettings(SdkConfig.getAppId(), false) ?: return
            val rulesFromServer = appSettings.eventRulesJson
            if (rulesFromServer.isNullOrEmpty()) return
            // A string that is not a JSON object throws here, before the clear, so the previous
            // entry list is kept. The exception is swallowed at the first catch.
            val eventList = JSONObject(rulesFromServer!!)
            deprecatedEventList.clear()
            val iterator = eventList.keys()
            while (iterator.hasNext()) {
                val eventKey = iterator.next()
                // getJSONObject throws when a value is not an object. The load then stops midway
                // and enabled is not set by this call. Example:
                // {"a":{"is_deprecated_event":true},"b":{"deprecated_param":["x","y"]}} gives
                // names {a} and entries [b → [x, y]].
                val values = eventList.getJSONObject(eventKey)
                values?.let {
                    // optBoolean yields false when the key is missing, so such events go to the
                    // per-parameter branch.
                    if (it.optBoolean("is_deprecated_event")) {
                        deprecatedEventNames.add(eventKey)
                    } else {
                        val deprecatedParamsJSON = it.optJSONArray("deprecated_param")
                        val deprecatedParams = mutableListOf<String>()
                        // Without a deprecated_param array, the entry keeps an empty parameter
                        // list.
                        val eventItem = DeprecatedEvent(eventKey, deprecatedParams)
                        deprecatedParamsJSON?.let {
                            eventItem.deprecatedParams = JsonUtils.toStringList(deprecatedParamsJSON)
                        }
                        deprecatedEventList.add(eventItem)
                    }
                }
            }
            // Filtering starts once a set of rules has been loaded.
            enabled = true
        } catch (e: Exception) {
            // Ordinary exceptions end the load silently. Only other Throwables reach the crash
            // report below.
            return
        } catch (e: Throwable) {
            CrashShieldHelper.reportCrash(e, this)
        }
    }

    /**
     * 过滤删除事件
     */
    @JvmStatic
    fun filterDeprecatedEvents(events: MutableList<AppEvent>) {
        if (CrashShieldHelper.isTracked(DeprecatedEventFilter::class.java)) {
            return
        }
        try {
            // Before the first full load, the caller's list is left untouched.
            if (!enabled) return

            val iterator = events.iterator()
            while (iterator.hasNext()) {
                val event = iterator.next()
                // Exact, case-sensitive match on the event name. Removal goes through the
                // iterator, so the list shrinks in place without a concurrent-modification error.
                if (deprecatedEventNames.contains(event.name)) {
                    iterator.remove()
                }
            }
        } catch (e: Throwable) {
            CrashShieldHelper.reportCrash(e, DeprecatedEventFilter::class.java)
        }
    }

    /**
     * Pairs an event name with the parameter names listed for it under deprecated_param.
     */
    class DeprecatedEvent(var eventName: String, var deprecatedParams: List<String>) {}
}
