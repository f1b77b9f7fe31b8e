package vpnhelper

import android.content.Context
import android.content.SharedPreferences
import com.mirarex.base.ext.preferences

/**
 * The apps the tunnel carries, as chosen in ProxySetActivity: the package names in
 * KEY_ALLOWED_APP_LIST, unless SELECT_ALL_APP (main preferences, default true) says every app.
 */
class FilterHelper {

    fun getSharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** The saved choice, whatever SELECT_ALL_APP says. */
    fun getProxyList(context: Context): Collection<String> =
        getSharedPreferences(context).getStringSet(KEY_ALLOWED_APP_LIST, null) ?: emptySet()

    /** The apps to pass to VpnService.Builder.addAllowedApplication; empty means every app. */
    fun allowedApps(context: Context): Collection<String> =
        if (preferences.getBoolean("SELECT_ALL_APP", true)) emptySet() else getProxyList(context)

    fun filterInfo(context: Context): String {
        val apps = allowedApps(context)
        return if (apps.isEmpty()) "all apps" else "${apps.size} apps"
    }

    companion object {
        const val PREFS_NAME = "vpn_filter"
        const val KEY_ALLOWED_APP_LIST = "KEY_ALLOWED_APP_LIST"
    }
}
